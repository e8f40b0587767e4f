/*
 * Lets the user build a new complaint entry, or finish an existing one, by stepping through four
 * linked pickers: aggregate group, complaint, actual complaint and observation. Each picker is a
 * searchable list dialog. Choosing a level loads the list for the next level through
 * SalesManagerDA. Each dialog's GenericAdapter is built with a request code (0 to 3), and
 * onItemClick switches on that code when an item is picked. A level counts as chosen when its
 * TextView no longer shows the SELECT string; the onClick gates, checkSelectedValues and validate
 * all rely on that test. On save, the finished ComplaintModel and its list position are returned
 * to the caller as the activity result.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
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

/**
 * Implements the yes and no listener interfaces so that popups opened with showPopupWithListener
 * report back here by tag, as deleteComplaint does with the tag DELETION.
 */
public class AddComplaintAtClosingActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {

    RelativeLayout view;
    RecyclerView rvJobs;
    Button btnSaveComplaints;
    EditText edtAggregate, edtComplaint, edtOtherObservation;
    TextView txtJobsHeader;
    ImageView imgAddJob;
    final int INTENT_REQUEST_ADD_JOB = 1001;
    /**
     * SELECTED_ITEM_POSITION is read from the intent only in edit mode and is echoed back in the
     * result intent, so it stays 0 for a new complaint; deletePosition is set by deleteComplaint.
     */
    int deletePosition = 0, SELECTED_ITEM_POSITION = 0;
    ComplaintsAdapter adapter;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * The actual complaint and observation picks are held apart from selectedComplaint and copied
     * into it only in saveComplaint, after validate passes.
     */
    ActualComplaintModel selectedActualComplaint;
    ObservationModel selectedObservation;
    LinearLayout llObservationRemarks, llEnabledAggregate, llDisabledAggregate,
            llComplaintAggregate, llComplaint, llActualComplaint, llObservation;
    TextView txtComplaintAggregate, txtComplaint, txtObservation, txtActualComplaint;
    /**
     * These lists back the four picker dialogs; each open method removes a leading SELECT
     * placeholder from its list before showing it.
     */
    List<ActualComplaintModel> arrActualComplaint;
    List<ObservationModel> arrObservation;
    List<ItemDO> arrComplaintGroups;
    List<ItemDO> arrCustomerComplaints;
    /**
     * Set in onItemClick for every ItemDO pick; both aggregate groups and customer complaints are
     * ItemDO, so it holds whichever of the two was picked last.
     */
    private ItemDO selectedGroup;
    /**
     * In edit mode this is the complaint passed in; otherwise it is a fresh ComplaintModel flagged
     * as new, and the pickers fill it in as the user goes.
     */
    ComplaintModel selectedComplaint;
    /**
     * Complaints already added by the caller, read only in new mode by toggleEnabledAggregateView;
     * it stays null in edit mode, and both duplicate checks are skipped while it is null.
     */
    List<ComplaintModel> listComplaints;
    /**
     * isEditing is set when the activity is opened with SELECTED_ITEM; showRemarks is set when the
     * existing observation is an OTHER REASON one.
     */
    boolean isEditing = false, showRemarks = false;
    /**
     * Remarks of the existing OTHER REASON observation, written back into the remarks field when
     * such an observation is picked again in edit mode.
     */
    private String remarks = "";

    /**
     * Holds the adapter of the most recently opened dialog; each open method replaces it, and the
     * search TextWatchers filter through this field.
     */
    private GenericAdapter gnAdapter;

    private String customerNameExtra;
    private String CustomerFirstName;

    /**
     * Reads the customer name extra and keeps only its first whitespace-separated word for the
     * title. For example, "ALPHA BETA" gives "ALPHA". The base header is then hidden, the arrow
     * header and notification icon are shown, and the drawer is disabled before the form is built.
     */
    @Override
    public void initialize() {
        if (getIntent().hasExtra(Extras.CUSTOMER_FIRST_NAME.name())) {
            customerNameExtra = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            // String.split keeps a leading empty element, so a name starting with whitespace gives
            // an empty first word.
            CustomerFirstName = customerNameExtra.split("\\s+")[0];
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
     * Filled from the JOB_TYPE extra. The value "RE" (in any case) passes false as the last
     * argument to the SalesManagerDA list loaders; any other value, including the empty default,
     * passes true.
     */
    String jobCode = "";

    /**
     * Inflates the form, binds its views, wires the click targets, and runs setDetails before the
     * form is attached to llBaseMiddle. setDetails writes into the bound views, so the order of
     * binding and setDetails matters.
     */
    private void initUI() {
        view = (RelativeLayout) inflater.inflate(R.layout.layout_add_complaint_at_closing, null);
        rvJobs = view.findViewById(R.id.rvJobs);
        btnSaveComplaints = view.findViewById(R.id.btnSaveComplaints);
        edtAggregate = view.findViewById(R.id.edtAggregate);
        edtComplaint = view.findViewById(R.id.edtComplaint);
        edtOtherObservation = view.findViewById(R.id.edtOtherObservation);
        txtJobsHeader = view.findViewById(R.id.txtJobsHeader);
        imgAddJob = view.findViewById(R.id.imgAddJob);
        llObservationRemarks = view.findViewById(R.id.llObservationRemarks);
        llEnabledAggregate = view.findViewById(R.id.llEnabledAggregate);
        llDisabledAggregate = view.findViewById(R.id.llDisabledAggregate);
        llComplaintAggregate = view.findViewById(R.id.llComplaintAggregate);
        llComplaint = view.findViewById(R.id.llComplaint);
        llActualComplaint = view.findViewById(R.id.llActualComplaint);
        llObservation = view.findViewById(R.id.llObservation);
        txtComplaintAggregate = view.findViewById(R.id.txtComplaintAggregate);
        txtComplaint = view.findViewById(R.id.txtComplaint);
        txtObservation = view.findViewById(R.id.txtObservation);
        txtActualComplaint = view.findViewById(R.id.txtActualComplaint);

        // The jobs list gets a vertical linear layout, default item animations and a divider
        // decoration.
        rvLayoutManager = new LinearLayoutManager(this);
        rvJobs.setLayoutManager(rvLayoutManager);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        rvJobs.addItemDecoration(new DividerItemDecoration(this, 1));

        // All six click targets share this activity as their listener and are told apart by view
        // id in onClick.
        btnSaveComplaints.setOnClickListener(this);
        imgAddJob.setOnClickListener(this);
        llComplaintAggregate.setOnClickListener(this);
        llComplaint.setOnClickListener(this);
        llActualComplaint.setOnClickListener(this);
        llObservation.setOnClickListener(this);

        setDetails();

        llBaseMiddle.addView(view);
    }

    /**
     * Chooses between edit mode, when a SELECTED_ITEM extra is present, and new mode. Edit mode
     * fills the read-only aggregate and complaint fields and preloads the lists. New mode starts
     * an empty ComplaintModel and shows the aggregate picker row. jobCode is read first because
     * both branches pass it to the list loaders.
     */
    private void setDetails() {

        if (getIntent().hasExtra(Extras.JOB_TYPE.name())) {
            jobCode = getIntent().getExtras().getString(Extras.JOB_TYPE.name());
        }

        if (getIntent().hasExtra(Extras.SELECTED_ITEM.name())) {
            // The passed complaint is read back as a Serializable extra, together with its
            // position in the caller's list.
            selectedComplaint = (ComplaintModel) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name());
            SELECTED_ITEM_POSITION = getIntent().getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
            edtAggregate.setText(selectedComplaint.getAggregateName());
            edtComplaint.setText(selectedComplaint.getComplaintName());
            // The actual complaint and observation rows are prefilled, and the observation list is
            // loaded, only when an actual complaint with a non-empty name is present; the
            // observation is read together with it.
            if (selectedComplaint.getSelectedActualComplaint() != null && !TextUtils.isEmpty(selectedComplaint.getSelectedActualComplaint().ActualComplaintName)) {
                txtActualComplaint.setText(selectedComplaint.getSelectedActualComplaint().ActualComplaintName);
                txtObservation.setText(selectedComplaint.getSelectedObservation().ObservationName);
                selectedActualComplaint = selectedComplaint.getSelectedActualComplaint();
                selectedObservation = selectedComplaint.getSelectedObservation();
                arrObservation = new SalesManagerDA().getActualObservationNew(String.valueOf(selectedComplaint.getSelectedActualComplaint().ActualComplaintID), this);
            }

            isEditing = true;
            // OTHER REASON is matched case-insensitively, by uppercasing the name and testing for
            // the substring, so a name such as "Other reason - wiring" also matches.
            if (selectedComplaint.getSelectedObservation() != null && selectedComplaint.getSelectedObservation().getObservationName().toUpperCase().contains("OTHER REASON")) {
                showRemarks = true;
                remarks = selectedComplaint.getSelectedObservation().getRemarks();
            }

            // In edit mode the actual complaint list is loaded by the aggregate ID, the same key
            // that onItemClick uses for code 1.
            arrActualComplaint = new SalesManagerDA().getActualComplaintsNew(selectedComplaint.getAggregateID(), this, jobCode.equalsIgnoreCase("RE") ? false : true);

            // If no actual complaint text was set above, the observation row is reset to the
            // disabled SELECT state, so it cannot be opened until an actual complaint is picked.
            if (!checkIfActualComplaintSelected()) {
                txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                txtObservation.setText(getString(R.string.SELECT));
            }
        } else {
            // checkSelectedValues runs while the rows still hold their layout text, so it only
            // styles rows that show SELECT; toggleEnabledAggregateView must run before
            // getComplaintAggregateGroups so that listComplaints is loaded.
            checkSelectedValues();
            selectedComplaint = new ComplaintModel();
            selectedComplaint.setNewComplaint(true);
            toggleEnabledAggregateView();
            getComplaintAggregateGroups();
        }
    }

    /**
     * Swaps the read-only aggregate row for the picker row. validate checks the aggregate and
     * complaint only while this row is visible, so only new mode requires them. It also reads the
     * already-added complaints, and it expects the intent to carry extras.
     */
    private void toggleEnabledAggregateView() {
        llDisabledAggregate.setVisibility(View.GONE);
        llEnabledAggregate.setVisibility(View.VISIBLE);
        listComplaints = getIntent().getExtras().getParcelableArrayList(Extras.ADDED_COMPLAINTS.name());
    }

    /**
     * Loads all aggregate groups. selectedGroup is set only by onItemClick. If it is already set,
     * the matching group (by ItemID) is picked again through onItemClick with code 0, then
     * updateComplaint runs once more; otherwise the loop only loads the list.
     */
    private void getComplaintAggregateGroups() {
        arrComplaintGroups = new SalesManagerDA().getAllComplaintsByGroupsNew(this);

        for (int i = 0; i < arrComplaintGroups.size(); i++) {
            if (selectedGroup != null && arrComplaintGroups.get(i).ItemID == selectedGroup.ItemID) {
                onItemClick(arrComplaintGroups.get(i), 0);
                updateComplaint(arrComplaintGroups.get(i));
                break;
            }
        }
    }

    /**
     * Each picker row opens its dialog only when the level above counts as chosen. Otherwise it
     * falls back to the disabled SELECT look. Save goes through saveComplaint.
     */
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
                if (checkIfAggregateSelected()) {
                    openComplaints();
                } else {
                    txtComplaint.setText(getString(R.string.SELECT));
                    txtComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                }
                break;
            case R.id.llActualComplaint:
                // Edit mode fills edtComplaint rather than txtComplaint, so the complaint check
                // would read txtComplaint's layout text; in edit mode the actual complaint picker
                // therefore opens without that check.
                if (isEditing) {
                    openActualComplaint();
                } else {
                    if (checkIfComplaintSelected()) {
                        openActualComplaint();
                    } else {
                        txtActualComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                        txtActualComplaint.setText(getString(R.string.SELECT));
                    }
                }
                break;
            case R.id.llObservation:
                if (checkIfActualComplaintSelected()) {
                    openObservation();
                } else {
                    txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    txtObservation.setText(getString(R.string.SELECT));
                }
                break;
        }
    }


    /**
     * Shows the complaint picker for the current aggregate. The leading SELECT placeholder is
     * dropped only when the list has more than one item. For example, [SELECT, A, B] becomes [A,
     * B], while a list holding only [SELECT] keeps it.
     */
    private void openComplaints() {
        if (arrCustomerComplaints != null && arrCustomerComplaints.size() > 1) {
            if (arrCustomerComplaints.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrCustomerComplaints.remove(0);
            }
        }

        // The dialog field is shared with onItemClick, which dismisses it after a pick; opening
        // another picker replaces the reference.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        // Copies the window's current attributes, then sets full width and content height, so the
        // dialog spans the screen horizontally.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // With cancel and outside-touch both off, the dialog closes through imgCross or through a
        // pick handled in onItemClick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems;
        ImageView imgCross;
        ImageView ivCross;
        TextView tvTitle;
        AppCompatButton btnProceed;

        rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_complaint));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        // Clearing the search text fires the TextWatcher below with an empty string, which filters
        // the list again.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // Request code 1 is the onItemClick branch that stores a customer complaint.
        gnAdapter = new GenericAdapter(this, arrCustomerComplaints, 1);
        rvItems.setAdapter(gnAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke through the gnAdapter field, which at this point
                // refers to this dialog's adapter.
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(s.toString());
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
     * Shows the actual complaint picker, set up the same way as openComplaints, over
     * arrActualComplaint; picks return through onItemClick with code 2.
     */
    private void openActualComplaint() {
        if (arrActualComplaint != null && arrActualComplaint.size() > 1) {
            if (arrActualComplaint.get(0).ActualComplaintName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrActualComplaint.remove(0);
            }
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems;
        ImageView imgCross;
        ImageView ivCross;
        TextView tvTitle;
        AppCompatButton btnProceed;

        rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_actual_complaint));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // Request code 2 is the onItemClick branch that stores the actual complaint and loads its
        // observations.
        gnAdapter = new GenericAdapter(this, arrActualComplaint, 2);
        rvItems.setAdapter(gnAdapter);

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
     * Shows the observation picker over arrObservation, which is filled by onItemClick code 2 or
     * by edit-mode setup; picks return with code 3.
     */
    private void openObservation() {
        if (arrObservation != null && arrObservation.size() > 1) {
            if (arrObservation.get(0).ObservationName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrObservation.remove(0);
            }
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems;
        ImageView imgCross;
        ImageView ivCross;
        TextView tvTitle;
        AppCompatButton btnProceed;

        rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_observation));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // Request code 3 is the onItemClick branch that stores the observation and toggles the
        // remarks row.
        gnAdapter = new GenericAdapter(this, arrObservation, 3);
        rvItems.setAdapter(gnAdapter);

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
     * Shows the aggregate group picker over arrComplaintGroups, loaded by
     * getComplaintAggregateGroups; picks return with code 0.
     */
    private void openComplaintAggregates() {
        if (arrComplaintGroups != null && arrComplaintGroups.size() > 1) {
            if (arrComplaintGroups.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrComplaintGroups.remove(0);
            }
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems;
        ImageView imgCross;
        ImageView ivCross;
        TextView tvTitle;
        AppCompatButton btnProceed;

        rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_aggregates));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // Request code 0 is the onItemClick branch that sets the aggregate and loads its
        // complaints.
        gnAdapter = new GenericAdapter(this, arrComplaintGroups, 0);
        rvItems.setAdapter(gnAdapter);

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
     * Runs validate first; only then does it copy the actual complaint and observation picks into
     * selectedComplaint. It checks for duplicates again against the already-added list. If there
     * is no duplicate, it returns the complaint and its position with RESULT_OK and finishes.
     */
    private void saveComplaint() {
        if (validate()) {
            selectedComplaint.setSelectedActualComplaint(selectedActualComplaint);
            // Remarks are stored on the observation only for "OTHER REASON" observations while the
            // remarks row is shown. Otherwise the observation keeps whatever remarks it already had.
            if (llObservationRemarks.getVisibility() == View.VISIBLE && selectedObservation.getObservationName().toUpperCase().contains("OTHER REASON")) {
                selectedObservation.setRemarks(edtOtherObservation.getText().toString().trim());
            }
            selectedComplaint.setSelectedObservation(selectedObservation);
            // This check matches on the complaint's own stored aggregate and complaint IDs, both
            // compared as case-insensitive strings.
            if (listComplaints != null && checkIfContainsValue(selectedComplaint.getAggregateID(), selectedComplaint.getComplaintID())) {
                showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_COMPLAINT), getResources().getString(R.string.OK), "", "");
            } else {
                Intent intent = new Intent();
                // The cast selects the Parcelable overload of putExtra for the returned complaint.
                intent.putExtra(Extras.ADDED_COMPLAINTS.name(), (Parcelable) selectedComplaint);
                intent.putExtra(Extras.SELECTED_ITEM_POSITION.name(), SELECTED_ITEM_POSITION);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Checks the levels top-down and stops at the first failure, showing one alert and returning
     * false, so the user is told about the highest unfilled level first. The aggregate and
     * complaint checks apply only while the aggregate picker row is visible; in edit mode
     * validation starts at the actual complaint.
     */
    private boolean validate() {
        if ((llEnabledAggregate.getVisibility() == View.VISIBLE) && txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_AGGREGATE), getResources().getString(R.string.OK), "", "");
            return false;
        } else if ((llEnabledAggregate.getVisibility() == View.VISIBLE) && txtComplaint.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_COMPLAINT_ONLY), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (txtActualComplaint.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_MSG_SPECIFY_ACTUAL_COMPLAINT), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (txtObservation.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_MSG_SPECIFY_OBSERVATION), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (llObservationRemarks.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtOtherObservation.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.SPECIFY_OTHER_OBSERVATION_REMARKS_EMPTY_ALERT), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (listComplaints != null && listComplaints.size() != 0 && checkIfContainsValue(String.valueOf(selectedGroup.ItemID), String.valueOf(selectedComplaint.getComplaintID()))) {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_COMPLAINT), getResources().getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Stores the position and asks for confirmation with the tag DELETION; this activity receives
     * both the yes and no answers.
     */
    public void deleteComplaint(int deletePosition) {
        this.deletePosition = deletePosition;
        showPopupWithListener(this, getResources().getString(R.string.HEADER_CONFIMATION), getString(R.string.CONFIRM_DELETE_JOB), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "DELETION", this, this);
    }


    /**
     * Dispatches on the popup tag: EMPTY_ACTUAL_COMPLAINTS closes the activity, and DELETION is
     * matched separately.
     */
    @Override
    public void OnButtonYesClick(String tag) {
        if (tag.equalsIgnoreCase("EMPTY_ACTUAL_COMPLAINTS")) {
            finish();
        } else if (tag.equalsIgnoreCase("DELETION")) {
        }
    }

    @Override
    public void OnButtonNoClick(String tag) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called with the picked item and the request code its dialog's adapter was built with. It
     * first closes the open dialog, then records the pick by runtime type: any ItemDO overwrites
     * selectedGroup, and a ComplaintModel replaces selectedComplaint. Each code then updates its
     * row and resets the rows below.
     */
    public void onItemClick(Object selectedItem, int requestCode) {
        if (dialog != null) {
            dialog.dismiss();
        }

        ItemDO group = null;
        if (selectedItem instanceof ItemDO) {
            group = (ItemDO) selectedItem;
            selectedGroup = group;
        }
        if (selectedItem instanceof ComplaintModel) {
            selectedComplaint = (ComplaintModel) selectedItem;
        }
        switch (requestCode) {
            case 0:
                // Code 0 expects an ItemDO, since group is read directly; updateComplaint resets
                // the lower rows and loads that group's complaints.
                txtComplaintAggregate.setText(group.ItemName);
                updateComplaint(selectedGroup);
                break;
            case 1:
                // Code 1 stores the picked item's ID and name as the complaint, then reloads
                // actual complaints by the aggregate ID already on selectedComplaint.
                txtComplaint.setText(group.ItemName);
                selectedComplaint.setComplaintID(String.valueOf(selectedGroup.ItemID));
                selectedComplaint.setComplaintName(selectedGroup.ItemName);
                arrActualComplaint = new SalesManagerDA().getActualComplaintsNew(selectedComplaint.getAggregateID(), this, jobCode.equalsIgnoreCase("RE") ? false : true);
                // The check reads the text just set, so it is true unless the picked name equals
                // SELECT; the actual complaint row becomes active and the observation row stays
                // disabled until the next level is picked.
                if (checkIfComplaintSelected()) {
                    txtActualComplaint.setTextColor(getResources().getColor(R.color.black));
                    txtActualComplaint.setText(getString(R.string.SELECT));
                    txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    txtObservation.setText(getString(R.string.SELECT));
                } else {
                    txtActualComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    txtActualComplaint.setText(getString(R.string.SELECT));
                    txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    txtObservation.setText(getString(R.string.SELECT));
                }
                break;
            case 2:
                selectedActualComplaint = (ActualComplaintModel) selectedItem;
                // Observations are loaded by the picked actual complaint's ID. Any earlier
                // observation choice is cleared to SELECT and the remarks row is hidden, so stale
                // remarks are not required.
                arrObservation = new SalesManagerDA().getActualObservationNew(String.valueOf(selectedActualComplaint.getActualComplaintID()), this);
                txtActualComplaint.setText(selectedActualComplaint.ActualComplaintName);
                if (checkIfActualComplaintSelected()) {
                    txtObservation.setTextColor(getResources().getColor(R.color.black));
                    txtObservation.setText(getString(R.string.SELECT));
                    llObservationRemarks.setVisibility(View.GONE);
                } else {
                    txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    txtObservation.setText(getString(R.string.SELECT));
                }
                break;
            case 3:
                selectedObservation = (ObservationModel) selectedItem;
                txtObservation.setText(selectedObservation.ObservationName);
                // Only an OTHER REASON observation shows the remarks row; in edit mode the earlier
                // remarks are restored into it.
                if (selectedObservation.getObservationName().toUpperCase().contains("OTHER REASON")) {
                    llObservationRemarks.setVisibility(View.VISIBLE);
                    if (isEditing) {
                        edtOtherObservation.setText(remarks);
                    }
                } else {
                    llObservationRemarks.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Resets the complaint, actual complaint and observation rows to SELECT. The complaint row
     * turns active (black) unless the aggregate text itself still reads SELECT. Then it writes the
     * group's ID and name into selectedComplaint and loads that group's customer complaints.
     */
    private void updateComplaint(ItemDO selectedGroup) {
        if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            txtComplaint.setText(getString(R.string.SELECT));
            txtComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            txtActualComplaint.setText(getResources().getString(R.string.SELECT));
            txtObservation.setText(getResources().getString(R.string.SELECT));
            txtActualComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        } else {
            txtComplaint.setEnabled(true);
            txtComplaint.setTextColor(getResources().getColor(R.color.black));
            txtComplaint.setText(getString(R.string.SELECT));
            txtActualComplaint.setText(getResources().getString(R.string.SELECT));
            txtObservation.setText(getResources().getString(R.string.SELECT));
            txtActualComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        }

        selectedComplaint.setAggregateID(String.valueOf(selectedGroup.ItemID));
        selectedComplaint.setAggregateName(selectedGroup.ItemName);
        arrCustomerComplaints = new SalesManagerDA().getCustomerComplaintsNew(selectedGroup.ItemID, this, jobCode.equalsIgnoreCase("RE") ? false : true);
    }

    /**
     * Applies the disabled SELECT look to every row whose parent level is not chosen, checking
     * aggregate, complaint and actual complaint in turn.
     */
    private void checkSelectedValues() {
        if (!checkIfAggregateSelected()) {
            txtComplaint.setText(getString(R.string.SELECT));
            txtComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        }
        if (!checkIfComplaintSelected()) {
            txtActualComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            txtActualComplaint.setText(getString(R.string.SELECT));
        }
        if (!checkIfActualComplaintSelected()) {
            txtObservation.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            txtObservation.setText(getString(R.string.SELECT));
        }
    }

    /**
     * Scans listComplaints linearly and stops at the first entry whose aggregate and complaint IDs
     * both match, ignoring case. An empty list gives false. For example, with an entry ("5",
     * "12"), asking for ("5", "12") is true and asking for ("5", "13") is false. Callers make sure
     * the list is not null.
     */
    private boolean checkIfContainsValue(String aggregateID, String complaintID) {
        boolean keyExist = false;
        for (int i = 0; i < listComplaints.size(); i++) {
            if (listComplaints.get(i).getAggregateID().equalsIgnoreCase(aggregateID) && listComplaints.get(i).getComplaintID().equalsIgnoreCase(complaintID)) {
                keyExist = true;
                break;
            } else {
                keyExist = false;
            }
        }

        return keyExist;
    }

    /**
     * A level counts as chosen when its text, trimmed and ignoring case, differs from the SELECT
     * string; the two checks below use the same rule.
     */
    private boolean checkIfAggregateSelected() {
        return !txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT));
    }

    private boolean checkIfActualComplaintSelected() {
        return !txtActualComplaint.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT));
    }

    private boolean checkIfComplaintSelected() {
        return !txtComplaint.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT));
    }

    public void onFilterChange(int selectedItemPosition) {
    }
}
