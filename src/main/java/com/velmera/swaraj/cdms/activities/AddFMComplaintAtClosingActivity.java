/*
 * Lets the user add a new complaint, or edit one passed in, by picking an aggregate group from a
 * searchable dialog and entering the complaint name, actual complaint and observation, then hands
 * the result back to the calling screen. Start-up runs initialize, then initUI, then setDetails.
 * In setDetails, a SELECTED_ITEM extra selects edit mode and fills the fields from that complaint.
 * Without it, a fresh ComplaintModel is built, the ADDED_COMPLAINTS list is read and the aggregate
 * groups are loaded through SalesManagerDA. Choices made in the pickers come back through
 * onItemClick, which shares the dialog and gnAdapter fields with the three open methods.
 * saveComplaint validates the input, rejects duplicates against the already added list, returns
 * the complaint with its position and finishes.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;

import java.util.List;

public class AddFMComplaintAtClosingActivity extends BaseActivity implements View.OnClickListener , OnButtonYesClickListner, OnButtonNoClickListner {
    //region Fields
    RecyclerView rvJobs;
    Button btnSaveComplaints;
    EditText edtAggregate, edtComplaint, edtOtherObservation;
    TextView txtJobsHeader;
    ImageView imgAddJob;
    LinearLayout llObservationRemarks;
    LinearLayout llEnabledAggregate, llDisabledAggregate, llComplaintAggregate;
    LinearLayout llComplaint;
    EditText edtComplaintName, edtObservation;
    TextView txtComplaintAggregate, txtComplaint;
    EditText edtActualComplaint;

    ComplaintsAdapter adapter;
    /**
     * Complaints already added on the calling screen, read from the ADDED_COMPLAINTS extra only in
     * new-complaint mode; in edit mode it stays null, so both duplicate checks are skipped.
     */
    List<ComplaintModel> listComplaints;
    final int INTENT_REQUEST_ADD_JOB = 1001;
    /**
     * The complaint being built or edited; saveComplaint attaches the new actual complaint and
     * observation to it and returns this object.
     */
    ComplaintModel selectedComplaint;
    ActualComplaintModel selectedActualComplaint;
    /**
     * SELECTED_ITEM_POSITION comes from the intent in edit mode and is echoed back in the result,
     * so the caller can tell which row was edited; it stays 0 for a new complaint.
     */
    int deletePosition = 0, SELECTED_ITEM_POSITION = 0, editJobPosition = 0;
    /**
     * isEditing is true only when a complaint was passed in, and it stops saveComplaint from
     * overwriting that complaint's name; showRemarks is set when the existing observation is an
     * "other reason" one.
     */
    boolean isEditing = false, showRemarks = false;
    private String remarks = "";

    RecyclerView.LayoutManager rvLayoutManager;


    String jobCode = "";
    private String firstNameExtra;

    /**
     * Aggregate group last chosen in a picker; validate reads its ItemID for the duplicate check.
     */
    private ItemDO selectedGroup;
    /**
     * One adapter field shared by all three pickers; each open replaces it, so the search box
     * always filters the most recently opened list.
     */
    private GenericAdapter gnAdapter;

    List<ItemDO> arrComplaintGroups;
    List<ItemDO> arrCustomerComplaints;
    List<ActualComplaintModel> arrActualComplaint;
    ObservationModel selectedObservation;

    RelativeLayout rootView;

    private String CustomerFirstName;


    //endregion

    @Override
    public void initialize() {
        // Keeps only the first whitespace-separated word of the customer name for the title, so
        // "FIRST LAST" becomes "FIRST"; a name with leading whitespace yields an empty first
        // token.
        if (getIntent().hasExtra(Extras.CUSTOMER_FIRST_NAME.name())) {
            firstNameExtra = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            CustomerFirstName = firstNameExtra.split("\\s+")[0];
        }


        // Swaps the base screen's normal header for the arrow header and hides the floating menu;
        // the customer's first name is formatted into the title string.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE,CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);

        // The navigation drawer is disabled here, and initUI then builds the screen content.
        setDrawerEnabled(false);
        initUI();


    }

    private void initUI() {
        // Inflated with no parent and added to llBaseMiddle only after setDetails, so the fields
        // are already filled when the view appears.
        rootView = (RelativeLayout) inflater.inflate(R.layout.layout_fm_add_complaint_at_closing, null);

        rvJobs = rootView.findViewById(R.id.rvJobs);
        btnSaveComplaints = rootView.findViewById(R.id.btnSaveComplaints);

        edtAggregate = rootView.findViewById(R.id.edtAggregate);
        edtComplaint = rootView.findViewById(R.id.edtComplaint);
        edtOtherObservation = rootView.findViewById(R.id.edtOtherObservation);
        txtJobsHeader = rootView.findViewById(R.id.txtJobsHeader);
        imgAddJob = rootView.findViewById(R.id.imgAddJob);
        llObservationRemarks = rootView.findViewById(R.id.llObservationRemarks);
        llEnabledAggregate = rootView.findViewById(R.id.llEnabledAggregate);
        llDisabledAggregate = rootView.findViewById(R.id.llDisabledAggregate);
        llComplaintAggregate = rootView.findViewById(R.id.llComplaintAggregate);
        llComplaint = rootView.findViewById(R.id.llComplaint);
        edtComplaintName = rootView.findViewById(R.id.edtComplaintName);
        edtObservation = rootView.findViewById(R.id.edtObservation);
        txtComplaintAggregate = rootView.findViewById(R.id.txtComplaintAggregate);
        txtComplaint = rootView.findViewById(R.id.txtComplaint);
        edtActualComplaint = rootView.findViewById(R.id.edtActualComplaint);

        rvLayoutManager = new LinearLayoutManager(this);
        rvJobs.setLayoutManager(rvLayoutManager);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        rvJobs.addItemDecoration(new DividerItemDecoration(this, 1));


        // Only these three views get this activity as click listener; other cases in onClick act
        // only if a listener is set elsewhere.
        btnSaveComplaints.setOnClickListener(this);
        imgAddJob.setOnClickListener(this);
        llComplaintAggregate.setOnClickListener(this);

        setDetails();
        llBaseMiddle.addView(rootView);


    }

    private void setDetails() {
        // The job type is read into jobCode when present; otherwise it keeps its empty default.
        if (getIntent().hasExtra(Extras.JOB_TYPE.name())) {
            jobCode = getIntent().getExtras().getString(Extras.JOB_TYPE.name());
        }
        if (getIntent().hasExtra(Extras.SELECTED_ITEM.name())) {
            // Edit mode: the complaint arrives as a Serializable extra, and its list position
            // comes with it.
            selectedComplaint = (ComplaintModel) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name());
            SELECTED_ITEM_POSITION = getIntent().getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());


            edtAggregate.setText(selectedComplaint.getAggregateName());
            edtComplaint.setText(selectedComplaint.getComplaintName());

            // The actual complaint and observation fields are filled only when the complaint
            // already has a non-empty actual complaint name; in that branch the stored observation
            // is read without a null check.
            if (selectedComplaint.getSelectedActualComplaint() != null && !TextUtils.isEmpty(selectedComplaint.getSelectedActualComplaint().getActualComplaintName())) {
                edtActualComplaint.setText(selectedComplaint.getSelectedActualComplaint().getActualComplaintName());
                selectedObservation = selectedComplaint.getSelectedObservation();
                edtObservation.setText(selectedObservation.getObservationName());
            }

            isEditing = true;

            //check if remarks is available
            if (selectedComplaint.getSelectedObservation() != null) {
                // The observation name is matched case-insensitively by upper-casing it, so "Other
                // reason - leak" sets showRemarks and copies its remarks.
                if (selectedComplaint.getSelectedObservation().getObservationName().toUpperCase().contains("OTHER REASON")) {
                    showRemarks = true;
                    remarks = selectedComplaint.getSelectedObservation().getRemarks();
                }
            }

        } else {

            // New mode: a blank complaint flagged as new is created, the aggregate picker is
            // switched on, and the groups are loaded.
            checkSelectedValues();
            selectedComplaint = new ComplaintModel();
            selectedComplaint.setNewComplaint(true);

            toggleEnabledAggregateView();
            getComplaintAggregateGroups();

        }
    }

    private void toggleEnabledAggregateView() {
        llDisabledAggregate.setVisibility(View.GONE);
        llEnabledAggregate.setVisibility(View.VISIBLE);

        // The already added complaints are loaded here, which is why they exist only in new mode.
        listComplaints = getIntent().getExtras().getParcelableArrayList(Extras.ADDED_COMPLAINTS.name());

    }

    /**
     * Loads the aggregate groups and, if a group was already selected, re-selects the entry with
     * the same ItemID. On a fresh screen selectedGroup is null, so nothing is pre-selected and the
     * label keeps its placeholder.
     */
    private void getComplaintAggregateGroups() {
        SalesManagerDA da = new SalesManagerDA();
        arrComplaintGroups = da.getAllFMComplaintsByGroupsNew(this);
        for (int i = 0; i < arrComplaintGroups.size(); i++) {
            if (selectedGroup != null && arrComplaintGroups.get(i).ItemID == selectedGroup.ItemID) {
                // Element id 0 makes onItemClick dismiss any dialog, set the aggregate label and
                // copy the group into the complaint; updateComplaint then copies the same values
                // again.
                onItemClick(arrComplaintGroups.get(i), 0);

                updateComplaint(arrComplaintGroups.get(i));

                break;
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnSaveComplaints:
                saveComplaint();

                break;

            case R.id.llComplaintAggregate:
                openComplaintAggregates();
                break;

            case R.id.llComplaint:
                // The complaint list opens only once an aggregate label differs from the
                // placeholder; otherwise the complaint label is reset to the placeholder in the
                // disabled colour.
                if (checkIfAggregateSelected()) {
                    openComplaints();
                } else {
                    txtComplaint.setText(getString(R.string.SELECT));
                    txtComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                }
                break;
        }
    }

    private void openComplaints() {
        // Drops a leading "Select" placeholder row from the list itself, but only when at least
        // one real item follows; a list holding just the placeholder keeps it.
        if (arrCustomerComplaints != null && arrCustomerComplaints.size() > 1) {
            if (arrCustomerComplaints.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrCustomerComplaints.remove(0);
            }
        }
        // The dialog cannot be cancelled by back or outside touch, so it closes only through
        // imgCross or through onItemClick when an item is chosen.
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

        RecyclerView recyclerView = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        tvTitle.setText(getResources().getString(R.string.text_complaint));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        // Clearing the search text fires the text watcher with an empty string, which resets the
        // filter to the full list.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });

        // Mode 1 builds the complaint list; every text change is passed straight to the adapter's
        // filter.
        gnAdapter = new GenericAdapter(this, arrCustomerComplaints, 1);
        recyclerView.setAdapter(gnAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (gnAdapter != null)
                    gnAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Same searchable dialog as openComplaints, built over the actual-complaint list with adapter
     * mode 2; the placeholder is matched on ActualComplaintName.
     */
    private void openActualComplaint() {
        if (arrActualComplaint != null && arrActualComplaint.size() > 1) {
            // Removes the "Select" placeholder only when it is the first of two or more entries.
            if (arrActualComplaint.get(0).ActualComplaintName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrActualComplaint.remove(0);
            }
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

        RecyclerView recyclerView = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        tvTitle.setText(getResources().getString(R.string.text_actual_complaint));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers onTextChanged, which re-filters the list with an
                // empty query.
                etSearch.getText().clear();
            }
        });

        // The shared adapter field now points at this list, so the watcher below filters actual
        // complaints.
        gnAdapter = new GenericAdapter(this, arrActualComplaint, 2);
        recyclerView.setAdapter(gnAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (gnAdapter != null)
                    gnAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Same searchable dialog over the aggregate groups with adapter mode 0; a pick arrives in
     * onItemClick with element id 0.
     */
    private void openComplaintAggregates() {
        if (arrComplaintGroups != null && arrComplaintGroups.size() > 1) {
            // The "Select" placeholder is removed in place only when real groups follow it, so
            // reopening the picker never shows it again.
            if (arrComplaintGroups.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrComplaintGroups.remove(0);
            }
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

        RecyclerView recyclerView = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        tvTitle.setText(getResources().getString(R.string.text_aggregates));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the search box resets the filter to the whole group list through the
                // watcher.
                etSearch.getText().clear();
            }
        });

        // The aggregate list passed here is the same one getComplaintAggregateGroups loaded, so
        // removals above change that list.
        gnAdapter = new GenericAdapter(this, arrComplaintGroups, 0);
        recyclerView.setAdapter(gnAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (gnAdapter != null)
                    gnAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * After validation, builds fresh actual-complaint and observation objects from the text fields
     * and attaches them to the complaint. Only their names are set, so values held by earlier
     * objects are not carried over. The complaint is then returned with RESULT_OK and its
     * position.
     */
    private void saveComplaint() {
        if (validate()) {
            // In edit mode the complaint keeps the name it arrived with, and edtComplaintName is
            // ignored.
            if (!isEditing)
                selectedComplaint.setComplaintName(edtComplaintName.getText().toString().trim());

            selectedActualComplaint = new ActualComplaintModel();
            selectedActualComplaint.setActualComplaintName(edtActualComplaint.getText().toString().trim());

            selectedObservation = new ObservationModel();
            selectedObservation.setObservationName(edtObservation.getText().toString().trim());

            selectedComplaint.setSelectedObservation(selectedObservation);

            selectedComplaint.setSelectedActualComplaint(selectedActualComplaint);

            // A second duplicate check using the complaint's own aggregate ID; a match shows the
            // duplicate alert and the screen stays open.
            if (listComplaints!=null && checkIfContainsValue(selectedComplaint.getAggregateID(),selectedComplaint.getComplaintID())){
                showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_COMPLAINT), getResources().getString(R.string.OK), "", "");
                return;
            }else {
                Intent intent = new Intent();
                // The whole complaint goes back under ADDED_COMPLAINTS as a single Parcelable, not
                // as a list.
                intent.putExtra(Extras.ADDED_COMPLAINTS.name(), (Parcelable) selectedComplaint);
                intent.putExtra(Extras.SELECTED_ITEM_POSITION.name(), SELECTED_ITEM_POSITION);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one alert each: aggregate chosen,
     * complaint name typed, actual complaint not the placeholder, observation typed, no duplicate.
     * The first two apply only when the enabled aggregate view is visible, that is in new mode.
     * Example: aggregate picked but name blank shows only the complaint alert.
     */
    private boolean validate() {
        if (llEnabledAggregate.getVisibility() == View.VISIBLE && txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_AGGREGATE), getResources().getString(R.string.OK), "", "");
            return false;
        }

        if (llEnabledAggregate.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtComplaintName.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_COMPLAINT_ONLY), getResources().getString(R.string.OK), "", "");
            return false;
        }


        // The actual complaint fails only when its text equals the "Select" placeholder, ignoring
        // case; an empty field passes this check.
        if (edtActualComplaint.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_VALIDATION_ENTER_ACTUAL_COMPLAINT), getResources().getString(R.string.OK), "", "");
            return false;
        }

        if (TextUtils.isEmpty(edtObservation.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_VALIDATION_ENTER_OBSERVATION), getResources().getString(R.string.OK), "", "");
            return false;
        }

        // The duplicate check runs only when already added complaints exist, using the aggregate
        // ID taken from selectedGroup.
        if (listComplaints != null && listComplaints.size() != 0 && checkIfContainsValue(String.valueOf(selectedGroup.ItemID), String.valueOf(selectedComplaint.getComplaintID()))) {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_COMPLAINT), getResources().getString(R.string.OK), "", "");

            return false;
        }

        return true;
    }

    /**
     * Remembers the row and asks for confirmation; the answer comes back to this activity tagged
     * "DELETION".
     */
    public void deleteComplaint(int position) {
        deletePosition = position;
        showPopupWithListener(this, getResources().getString(R.string.HEADER_CONFIMATION), getString(R.string.CONFIRM_DELETE_JOB), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "DELETION", this, this);
    }

    /**
     * Dispatches on the popup tag; "EMPTY_ACTUAL_COMPLAINTS" closes the screen without setting a
     * result.
     */
    @Override
    public void OnButtonYesClick(String tag) {
        if (tag.equalsIgnoreCase("EMPTY_ACTUAL_COMPLAINTS")) {

            finish();

        } else if (tag.equalsIgnoreCase("DELETION")) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives a picker selection. The open dialog is dismissed first, then the object's type
     * decides what it replaces: an ItemDO becomes selectedGroup, and a ComplaintModel replaces
     * selectedComplaint. The element id then picks the follow-up step.
     */
    public void onItemClick(Object obj, int element_ID) {
        if (dialog != null)
            dialog.dismiss();

        ItemDO itemDO = null;


        if (obj instanceof ItemDO) {
            itemDO = (ItemDO) obj;
            selectedGroup = itemDO;
        }

        if (obj instanceof ComplaintModel) {
            selectedComplaint = (ComplaintModel) obj;
        }

        switch (element_ID) {

            case 0:
                // Element 0 expects an ItemDO: its name replaces the placeholder on the aggregate
                // label, which validate and checkIfAggregateSelected then read as chosen.
                txtComplaintAggregate.setText(itemDO.ItemName);

                updateComplaint(selectedGroup);
                break;

            case 3:
                // Element 3 casts the chosen object straight to ObservationModel.
                selectedObservation = (ObservationModel) obj;
                break;

        }
    }

    /**
     * Stores the group's numeric ItemID as a string, for example 12 as "12", because
     * checkIfContainsValue compares aggregate IDs as strings.
     */
    private void updateComplaint(ItemDO itemDO) {
        selectedComplaint.setAggregateID(String.valueOf(itemDO.ItemID));
        selectedComplaint.setAggregateName(itemDO.ItemName);
    }

    private void checkSelectedValues() {


    }

    /**
     * Linear scan of the already added complaints; callers must make sure the list is non-null. A
     * row matches when its aggregate ID equals aggregateID and its name equals the trimmed
     * edtComplaintName text, both ignoring case. The complaintID argument is not read. Example: a
     * row with "12"/"Noise" matches a new "12" with " noise " typed.
     */
    private boolean checkIfContainsValue(String aggregateID, String complaintID) {
        for (int i =0; i<listComplaints.size();i++){
            if (listComplaints.get(i).getAggregateID().equalsIgnoreCase(aggregateID)){
                if (listComplaints.get(i).getComplaintName().equalsIgnoreCase(edtComplaintName.getText().toString().trim()))

                    return true;
            }
        }

        return false;

    }

    /**
     * An aggregate counts as chosen once its label no longer reads the "Select" placeholder,
     * ignoring case and surrounding spaces.
     */
    private boolean checkIfAggregateSelected() {
        return !txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT));
    }

    /**
     * Same placeholder test applied to the complaint label.
     */
    private boolean checkIfComplaintSelected() {
        return !txtComplaint.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT));
    }

    @Override
    public void OnButtonNoClick(String tag) {

    }

    public void onFilterChange(int filterType) {

    }
}
