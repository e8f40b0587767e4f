/*
 * Collects one service job (an operation code, a job description, an optional outside sublet and
 * optional OE item details) and returns it to the caller as an activity result. The caller may
 * pass its current job list and, for editing, a position in it; the job at that position seeds the
 * form once, through getOperationCodes and through the radio listeners that setOtherDetails fires.
 * Choices come from ServiceManagerDA lookups, shown in searchable dialogs or in spinners, and land
 * in onItemClick and the spinner listeners. saveJob validates the form, builds a ServiceJobsModel,
 * rejects a repeated operation code and description pair, then finishes with RESULT_OK.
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
 * A BaseActivity whose initialize hook builds the screen. It handles its own clicks and the popup
 * Yes/No callbacks, and exposes onItemClick, which getOperationCodes also calls directly.
 */
public class AddServiceJobActivity extends BaseActivity implements View.OnClickListener,
        OnButtonYesClickListner, OnButtonNoClickListner {

    View jobView;
    LinearLayout llOSJView, llOperationCode, llJobDescription, llOEStatus;
    Spinner spOutsideJob, spOEItemType, spOEMake, spJobDesc;
    Button btnSaveJob;
    TextView txtOperationCode, txtJobdescription;
    RadioButton rbOJSYes, rbOJSNo, rbOEYes, rbOENo;
    List<ItemDO> arrOperationCodes, arrJobDescriptions, arrOEItemTypes, arrMakes, arrSublets;
    EditText edtOEDesc, edtOESerialNumber;

    private String customerName, CustomerFirstName;
    RadioGroup rgOutsideJobStatus, rgOERelated;

    /**
     * The operation code pick and the job description pick. onItemClick case 0 sets both to the
     * same item, and saveJob reads them without null checks, relying on validDetails having seen
     * both rows off the SELECT text.
     */
    ItemDO selectedGroup, selectedJobDesc;
    ComplaintsAdapter adapter;
    GenericAdapter opAdapter;
    /**
     * Holds the search dialog opened last. onItemClick dismisses it; it is still null while an
     * edited job is restored, before any dialog exists.
     */
    Dialog dialog;
    /**
     * Existing jobs from the caller, used only for the duplicate check. It stays null when the
     * JOBS extra is absent, and then no duplicate check runs.
     */
    ArrayList<ServiceJobsModel> listJobs;
    ServiceJobsModel selectedJob;
    /**
     * Index of the edited job in listJobs, sent back in the result. It stays 0 when adding.
     */
    int SELECTED_JOBS_POSITION = 0;
    /**
     * Set only when both the JOBS and SELECTED_JOBS_POSITION extras are present.
     */
    boolean isEditingMode = false;
    /**
     * True until the first toggleOEView call. While true, the lookups restore values from
     * selectedJob instead of defaulting to the first entry.
     */
    boolean isFirstTime = true;

    @Override
    public void initialize() {
        if (getIntent() != null) {
            customerName = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            // The title uses only the first whitespace-separated token of the name; a three-word
            // name gives just its first word.
            CustomerFirstName = customerName.split("\\s+")[0];
        }
        // Swaps to the back-arrow header and disables the drawer before the body is built.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, CustomerFirstName));

        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        initUI();
    }

    public void onFilterChange(int count) {
    }


    private void initUI() {
        // Inflated with no parent and added to llBaseMiddle only at the end, after every listener
        // and restored value is in place.
        jobView = inflater.inflate(R.layout.layout_add_complaint_job, null);
        spJobDesc = jobView.findViewById(R.id.spJobDesc);
        spOutsideJob = jobView.findViewById(R.id.spOutsideJob);
        spOEItemType = jobView.findViewById(R.id.spOEItemType);
        spOEMake = jobView.findViewById(R.id.spOEMake);
        rgOutsideJobStatus = jobView.findViewById(R.id.rgOutsideJobStatus);
        rgOERelated = jobView.findViewById(R.id.rgOERelated);
        rbOJSYes = jobView.findViewById(R.id.rbOJSYes);
        rbOJSNo = jobView.findViewById(R.id.rbOJSNo);
        rbOEYes = jobView.findViewById(R.id.rbOEYes);
        rbOENo = jobView.findViewById(R.id.rbOENo);
        llOEStatus = jobView.findViewById(R.id.llOEStatus);
        llOSJView = jobView.findViewById(R.id.llOSJView);
        llOperationCode = jobView.findViewById(R.id.llOperationCode);
        txtOperationCode = jobView.findViewById(R.id.txtOperationCode);
        edtOEDesc = jobView.findViewById(R.id.edtOEDesc);
        edtOESerialNumber = jobView.findViewById(R.id.edtOESerialNumber);
        llJobDescription = jobView.findViewById(R.id.llJobDescription);
        txtJobdescription = jobView.findViewById(R.id.txtJobDescription);

        // The job description is picked through a text row and a dialog, not through the spinner.
        spJobDesc.setVisibility(View.GONE);
        llJobDescription.setVisibility(View.VISIBLE);


        btnSaveJob = jobView.findViewById(R.id.btnSaveJob);
        btnSaveJob.setOnClickListener(this);

        llOperationCode.setOnClickListener(this);

        // Editing mode needs both extras. With only JOBS, a new job is added but is still checked
        // for duplicates against the list.
        if (getIntent().hasExtra(Extras.JOBS.name())) {
            listJobs = getIntent().getExtras().getParcelableArrayList(Extras.JOBS.name());
            if (getIntent().hasExtra(Extras.SELECTED_JOBS_POSITION.name())) {
                SELECTED_JOBS_POSITION = getIntent().getExtras().getInt(Extras.SELECTED_JOBS_POSITION.name());
                selectedJob = listJobs.get(SELECTED_JOBS_POSITION);
                isEditingMode = true;
            }
        }

        // Must run after selectedJob is known, because it restores the edited job's operation
        // code.
        getOperationCodes();


        // Both radio listeners are attached before setOtherDetails, so its setChecked calls fire
        // them and open the sublet and OE sections with the restored values.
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
        llBaseMiddle.addView(jobView);
    }

    private void setOtherDetails() {
        // Only the Yes buttons are checked here. Sublet comes before OE so that toggleOJSView
        // still sees isFirstTime true, because toggleOEView clears it.
        if (isFirstTime && selectedJob != null) {
            if (selectedJob.isSublet()) {
                rbOJSYes.setChecked(true);
            }
            if (selectedJob.isOERelated()) {
                rbOEYes.setChecked(true);
            }
            // Description and serial are filled whatever the OE flag is; saveJob keeps them only
            // for OE jobs.
            edtOESerialNumber.setText(selectedJob.getSerialNumber());
            edtOEDesc.setText(selectedJob.getDescription());
        }
    }

    private void toggleOJSView(boolean isOn) {
        if (isOn) {
            llOSJView.setVisibility(View.VISIBLE);
            // The sublet list is reloaded on every switch to Yes. A null or empty result leaves
            // the section visible with the spinner's previous adapter.
            arrSublets = new ServiceManagerDA().getSubletsWithoutOE();
            if (arrSublets != null && arrSublets.size() > 0) {
                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.id.txtItem, arrSublets);
                spOutsideJob.setAdapter(spinnerAdapter);
                // On the first pass, the edited job's sublet is selected by comparing each ItemID
                // with its parsed sublet ID. With no match or no edited job, the spinner keeps its
                // default position.
                if (isFirstTime) {
                    if(selectedJob!=null){
                        for (int i = 0; i < arrSublets.size(); i++) {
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
            // Hiding drops arrSublets. saveJob ignores the spinner anyway unless rbOJSYes is
            // checked.
            llOSJView.setVisibility(View.GONE);
            arrSublets = null;
        }
    }

    private void toggleOEView(boolean isOn) {
        if (isOn) {
            llOEStatus.setVisibility(View.VISIBLE);
            setOETypeSpinners();
        } else {
            llOEStatus.setVisibility(View.GONE);
        }
        // Cleared after either branch, so only the first OE toggle restores saved values. Any
        // later toggle of either section defaults to the first entries.
        isFirstTime = false;
    }

    private void setOETypeSpinners() {
        // Item types are reloaded each time OE is switched on. If none come back, the type spinner
        // keeps its previous adapter.
        arrOEItemTypes = new ServiceManagerDA().getAllOEItemTypesNew();
        if (arrOEItemTypes != null && arrOEItemTypes.size() > 0) {
            SpinnerAdapter taxSpinnerAdapter = new SpinnerAdapter(this, R.id.txtItem, arrOEItemTypes);
            spOEItemType.setAdapter(taxSpinnerAdapter);
            if (isFirstTime) {
                boolean oeTypeIsSelected = false;
                for (int i = 0; i < arrOEItemTypes.size(); i++) {
                    // The loop looks for the type whose ItemID equals the edited job's parsed type
                    // ID; with no match it falls back to position 0.
                    if (selectedJob != null && arrOEItemTypes.get(i).ItemID == Integer.parseInt(selectedJob.getOEItemTypeID())) {
                        spOEItemType.setSelection(i);
                        oeTypeIsSelected = true;
                        break;
                    }
                }
                if (!oeTypeIsSelected) {
                    spOEItemType.setSelection(0);
                }
            } else {
                spOEItemType.setSelection(0);
            }
            taxSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        // isFirstTime is copied into a one-element array because toggleOEView clears the field as
        // soon as this method returns, while the listener runs on type selections that can come
        // after that. The array also lets the anonymous listener switch the flag off.
        final boolean[] restoreMake = {isFirstTime};
        spOEItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Makes depend on the chosen type, so each type selection reloads them for that
                // type's ItemID.
                arrMakes = new ServiceManagerDA().getAllOEMakesNew(arrOEItemTypes.get(i).ItemID);
                if (arrMakes != null && arrMakes.size() > 0) {
                    SpinnerAdapter taxSpinnerAdapter = new SpinnerAdapter(AddServiceJobActivity.this, R.id.txtItem, arrMakes);
                    spOEMake.setAdapter(taxSpinnerAdapter);
                    // Only the first make load restores the edited job's make. After the user
                    // picks another type, restoreMake is already false and position 0 is selected.
                    if (restoreMake[0]) {
                        restoreMake[0] = false;
                        boolean makeIsSelected = false;
                        for (int j = 0; j < arrMakes.size(); j++) {
                            if (selectedJob != null && arrMakes.get(j).ItemID == Integer.parseInt(selectedJob.getMakeID())) {
                                spOEMake.setSelection(j);
                                makeIsSelected = true;
                                break;
                            }
                        }
                        if (!makeIsSelected) {
                            spOEMake.setSelection(0);
                        }
                    } else {
                        spOEMake.setSelection(0);
                    }
                    taxSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } else {
                    // With no makes for the type the spinner is emptied, so saveJob leaves the
                    // make unset.
                    spOEMake.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getOperationCodes() {
        // Loaded on every start so that openOperationCodes has its list, whether adding or
        // editing.
        arrOperationCodes = new ServiceManagerDA().getOperationCodes();
        // For an edited job, the matching code is replayed through onItemClick as if it had been
        // picked; dialog is still null here, so nothing is dismissed.
        if (isFirstTime) {
            for (int i = 0; i < arrOperationCodes.size(); i++) {
                if (selectedJob != null && arrOperationCodes.get(i).ItemID == Integer.parseInt(selectedJob.getOperationCodeID())) {
                    onItemClick(arrOperationCodes.get(i), 0);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaveJob:
                saveJob();
                break;
            case R.id.llOperationCode:
                openOperationCodes();
                break;
            case R.id.llJobDescription:
                // A job description tap with no operation code resets the row to the greyed SELECT
                // placeholder instead of opening the list.
                if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
                    txtJobdescription.setText(getString(R.string.SELECT));
                    txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                }  else {
                    openJobDescription();
                }
                break;
        }
    }

    private void openOperationCodes() {
        // Each call replaces the dialog field. The dialog ignores back and outside touches, so it
        // closes through imgCross or through onItemClick.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);

        // Copies the window's current attributes and overrides only the size, so the dialog spans
        // the screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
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
        final EditText etSearch = dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_jobdescription));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search text fires the TextWatcher, which filters with an empty
                // string.
                etSearch.getText().clear();
            }
        });

        // Mode 0 is the value onItemClick treats as an operation code pick.
        opAdapter = new GenericAdapter(this, arrOperationCodes, 0);
        rvItems.setAdapter(opAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // opAdapter is shared with openJobDescription; each change filters by the whole
                // current text.
                if (opAdapter != null) {
                    opAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Proceed does nothing.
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

    private void openJobDescription() {
        // The first entry is removed from the list itself, not from a copy, whenever at least two
        // remain. A null or one-entry list is passed on as is.
        if (arrJobDescriptions != null && arrJobDescriptions.size() > 1) {
            arrJobDescriptions.remove(0);
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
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
        final EditText etSearch = dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_jobdescription));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // Mode 1 picks reach onItemClick case 1, which replaces selectedJobDesc and keeps the
        // operation code.
        opAdapter = new GenericAdapter(this, arrJobDescriptions, 1);
        rvItems.setAdapter(opAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (opAdapter != null) {
                    opAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

    private void saveJob() {
        if (validDetails()) {
            // IDs from the picked items are stored as strings; names and the code come across as
            // they are.
            ServiceJobsModel model = new ServiceJobsModel();
            model.setOperationCodeID(String.valueOf(selectedGroup.ItemID));
            model.setOperationCode(selectedGroup.ItemCode);
            model.setOperationCodeName(selectedGroup.ItemName);

            model.setJobDescriptionID(String.valueOf(selectedJobDesc.ItemID));
            model.setJobDescription(selectedJobDesc.ItemName);

            // A sublet counts only when Yes is checked and the spinner holds an item. With an
            // empty sublet list the job is saved as not sublet.
            model.setSublet(rbOJSYes.isChecked() && spOutsideJob.getSelectedItem() != null);

            if (model.isSublet()) {
                model.setSubletID(String.valueOf(((ItemDO) spOutsideJob.getSelectedItem()).ItemID));
                model.setSubletName(((ItemDO) spOutsideJob.getSelectedItem()).ItemName);
            }

            model.setOERelated(rbOEYes.isChecked());

            if (model.isOERelated()) {
                // The OE type is read without a null check; the make is optional and is set only
                // when the make spinner has a selection.
                model.setOEItemTypeID(String.valueOf(((ItemDO) spOEItemType.getSelectedItem()).ItemID));
                model.setIsOEItemTypeName(((ItemDO) spOEItemType.getSelectedItem()).ItemName);
                if (spOEMake.getSelectedItem() != null) {
                    model.setMakeID(String.valueOf(((ItemDO) spOEMake.getSelectedItem()).ItemID));
                    model.setMakeName(((ItemDO) spOEMake.getSelectedItem()).ItemName);
                }
                // Trimmed the same way validDetails checks them.
                model.setDescription(edtOEDesc.getText().toString().trim());
                model.setSerialNumber(edtOESerialNumber.getText().toString().trim());
            }

            if (listJobs != null) {
                // A duplicate is a listed job with the same operation code and job description ID,
                // both compared ignoring case.
                boolean isValueContains = checkIfContainsValue(model.getOperationCode(),model.getJobDescriptionID());
                boolean isDuplicateJob = false;
                // When editing, the edited job is itself in listJobs, so a match alone cannot
                // decide. The result is a duplicate only when a match exists and the pair differs
                // from selectedJob's. Editing (X, 5) to (Y, 7) while another job holds (Y, 7)
                // gives !(false || false), which is true.
                if (isEditingMode) {
                    // Keeping the edited job's own operation code and description is not a duplicate
                    isDuplicateJob = !((model.getOperationCode().equalsIgnoreCase(selectedJob.getOperationCode())
                            && model.getJobDescriptionID().equalsIgnoreCase(selectedJob.getJobDescriptionID()))
                            || !isValueContains);
                } else {
                    // When adding, any match is a duplicate.
                    isDuplicateJob = isValueContains;
                }

                if (isDuplicateJob) {
                    showPopup(AddServiceJobActivity.this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_JOB), getResources().getString(R.string.OK), "", "");
                    return;
                }
            }

            // The model travels as Serializable under ADDED_JOB. The position is added only in
            // editing mode, so its presence marks an edit.
            Intent intent = new Intent();
            intent.putExtra(Extras.ADDED_JOB.name(), (Serializable) model);
            if (isEditingMode) {
                intent.putExtra(Extras.SELECTED_JOBS_POSITION.name(), SELECTED_JOBS_POSITION);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private boolean checkIfContainsValue(String opCode, String jobDescriptionID) {
        // A linear scan that returns true at the first match. An empty list gives false; a null
        // list is never passed, because saveJob checks it first.
        for (int i = 0; i < listJobs.size(); i++) {
            if(listJobs.get(i).getOperationCode().equalsIgnoreCase(opCode) && listJobs.get(i).getJobDescriptionID().equalsIgnoreCase(jobDescriptionID)){
                return true;
            }
        }
        return false;
    }

    private boolean validDetails() {

        // The checks run in order and stop at the first failure, each showing one alert: operation
        // code, then job description, then the OE text. An unpicked row is one whose text still
        // equals the SELECT string, ignoring case and surrounding spaces.
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            showPopup(AddServiceJobActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_OPERATION_CODE), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (txtJobdescription.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(AddServiceJobActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_JOB_DESC), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (rbOEYes.isChecked() && (TextUtils.isEmpty(edtOEDesc.getText().toString().trim()) || TextUtils.isEmpty(edtOESerialNumber.getText().toString().trim()))) {
            showPopup(AddServiceJobActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_ADD_OE_DETAILS), getResources().getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Both popup callbacks are empty, so nothing in this class reacts to a popup button.
     */
    @Override
    public void OnButtonYesClick(String from) {
    }

    @Override
    public void OnButtonNoClick(String from) {
    }

    public void onItemClick(ItemDO selItem, int from) {
        // Null-safe, because the restore path in getOperationCodes calls this before any dialog
        // exists.
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (from) {
            // An operation code pick also becomes the job description: selectedJobDesc is the same
            // item and its ItemCode is shown greyed. validDetails then passes without a separate
            // description pick, unless that code text equals SELECT, and saveJob stores this
            // item's ID as the job description ID.
            case 0: //For Operation Code
                selectedGroup = selItem;
                txtOperationCode.setText(selItem.ItemName);
                selectedJobDesc = selItem;
                txtJobdescription.setText(selectedJobDesc.ItemCode);
                txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                break;
            case 1: //For Job description
                // A description pick replaces only selectedJobDesc and shows it in black; the
                // operation code stays as it was.
                selectedJobDesc = selItem;
                txtJobdescription.setText(selItem.ItemName);
                txtJobdescription.setTextColor(getResources().getColor(R.color.black));
                break;
        }

    }

    private void updateJobDesc() {
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            txtJobdescription.setText(getString(R.string.SELECT));
            txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        } else {
            txtJobdescription.setText(getString(R.string.SELECT));
            txtJobdescription.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
