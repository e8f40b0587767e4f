/*
 * Lets the user pick an aggregate group and then one or more complaints within it, building a list
 * of ComplaintModel objects that is handed back to the caller as the activity result. initialize
 * reads the customer name and sets up the base header, then initUI inflates the layout, loads the
 * groups from SalesManagerDA, restores any complaints passed in under ADDED_COMPLAINTS and shows
 * them. Choosing a group goes through onItemClick, which sets selectedGroup and enables the
 * complaint row. openComplaintsDialog then loads that group's complaints, and addComplaint copies
 * the checked ones into listComplaints. saveComplaints returns the list, and deletions go through
 * a confirmation popup whose yes callback removes the index kept in deletePosition.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import com.velmera.swaraj.cdms.adapters.CheckListAdapter;
import com.velmera.swaraj.cdms.adapters.ComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.ChecklistItemCheckListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;

import java.util.ArrayList;

/**
 * Add Complaint Activity is used for selecting the complaint details in registration menu.
 */

public class AddComplaintActivity extends BaseActivity implements View.OnClickListener,
        OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * The same list object is passed to ComplaintsAdapter for display and to CheckListAdapter
     * inside the complaints dialog, and it is the list returned by saveComplaints.
     */
    ArrayList<ComplaintModel> listComplaints;                           //list of complaints
    /**
     * arrComplaintGroups is loaded once in initUI and may lose its leading SELECT row when the
     * group dialog opens. arrCustomerComplaints is reloaded on each complaints dialog and set to
     * null by addComplaint once its checked rows are copied.
     */
    ArrayList<ItemDO> arrComplaintGroups, arrCustomerComplaints;         //lists of aggregate groups and their complaints
    LinearLayout llComplaintHeader, llComplaint, llComplaintAggregate;
    RecyclerView rvComplaints;
    RecyclerView.LayoutManager rvLayoutManager;
    Button btnAddComplaint, btnSaveComplaints;
    RelativeLayout view;
    private TextView txtComplaintDetails, txtComplaintAggregate;
    TextView tvComplaint;
    private String customerFullName, CustomerFirstName;
    private ImageView imgComplaintExpand;
    private GenericAdapter gnAdapter;
    /**
     * Null until onItemClick runs; openComplaintsDialog and addComplaint both read its ItemID and
     * ItemName, so a group must be chosen before either is reached.
     */
    ItemDO selectedGroup;
    ComplaintsAdapter adapter;
    /**
     * Holds the index between deleteComplaint and the confirmation callback, because
     * OnButtonYesClick only receives the "DELETION" tag and not the position.
     */
    int deletePosition = 0;

    @Override
    public void initialize() {
        if (getIntent() != null) {
            customerFullName =  getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            // Splits on runs of whitespace and keeps the first token, so "first middle last" gives
            // "first"; a name with leading whitespace yields an empty first token.
            String fName[] = customerFullName.split("\\s+");
            CustomerFirstName = fName[0];
        }
        // Swaps the normal header for the arrow header, whose title is formatted with the
        // customer's first name, and hides the floating menu and drawer for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        initUI();
    }

    /**
     * Method used for initializing objects of view components.
     */
    private void initUI() {
        // Inflated without a parent and only attached to llBaseMiddle at the end of this method,
        // after the list and group state are ready.
        view = (RelativeLayout) inflater.inflate(R.layout.layout_add_complaint, null);
        llComplaintHeader = (LinearLayout) view.findViewById(R.id.llComplaintHeader);
        txtComplaintDetails = (TextView) view.findViewById(R.id.txtComplaintDetails);
        imgComplaintExpand = (ImageView) view.findViewById(R.id.imgComplaintExpand);
        rvComplaints = (RecyclerView) view.findViewById(R.id.rvComplaints);
        btnAddComplaint = (Button) view.findViewById(R.id.btnAddComplaint);
        llComplaint = (LinearLayout) view.findViewById(R.id.llComplaint);
        btnSaveComplaints = (Button) view.findViewById(R.id.btnSaveComplaints);
        tvComplaint = (TextView) view.findViewById(R.id.tvComplaint);
        llComplaintAggregate = (LinearLayout) view.findViewById(R.id.llComplaintAggregate);
        txtComplaintAggregate = (TextView) view.findViewById(R.id.txtComplaintAggregate);
        rvLayoutManager = new LinearLayoutManager(this);
        rvComplaints.setLayoutManager(rvLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        btnAddComplaint.setOnClickListener(this);
        btnSaveComplaints.setOnClickListener(this);
        llComplaint.setOnClickListener(this);
        llComplaintHeader.setOnClickListener(this);
        llComplaintAggregate.setOnClickListener(this);
        // At this point selectedGroup is still null, so this call only loads the groups and sets
        // the complaint row's enabled look from the aggregate label.
        getComplaintAggregateGroups();
        listComplaints = new ArrayList<ComplaintModel>();
        // When the caller passes complaints added earlier, they replace the empty list so the user
        // continues editing the same selection.
        if (getIntent().hasExtra(Extras.ADDED_COMPLAINTS.name())){
            listComplaints = getIntent().getExtras().getParcelableArrayList(Extras.ADDED_COMPLAINTS.name());
        }
        // Builds the adapter, sets the expand arrow and updates the header count from the restored
        // list before the view is shown.
        setupList();
        llBaseMiddle.addView(view);
    }

    /**
     * Method used for getting complaint aggregate groups from database when
     * loading view.
     */
    private void getComplaintAggregateGroups() {
        // The loop re-selects a group only if selectedGroup is already set and a loaded row has
        // the same ItemID; it stops at the first match.
        arrComplaintGroups = new SalesManagerDA().getAllComplaintsByGroupsNew(this);
        for (int i = 0; i < arrComplaintGroups.size(); i++) {
            if (selectedGroup != null) {
                if (arrComplaintGroups.get(i).ItemID == selectedGroup.ItemID) {
                    onItemClick(arrComplaintGroups.get(i));
                    break;
                }
            }
        }
        // The complaint row is greyed out and made unclickable while the aggregate label still
        // shows the SELECT placeholder.
        if (!checkIfAggregateSelected()) {
            tvComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            llComplaint.setClickable(false);
        } else {
            tvComplaint.setTextColor(getResources().getColor(R.color.COLOR_TEXT));
            llComplaint.setClickable(true);
        }
    }

    /**
     * Method used for checking if aggregate group is selected.
     *
     * @return true if aggregate is selected else false
     */
    private boolean checkIfAggregateSelected() {
        // Selection is inferred from the label text, trimmed and compared case-insensitively, so a
        // group whose name equals the SELECT string also counts as not selected.
        if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Method used for setting up complaints list items to recycler view.
     */
    private void setupList() {
        // A null or empty list hides the recycler view. Rotation 180 marks the expanded arrow and
        // 0 the collapsed one, matching toggleComplaintsView.
        if (listComplaints != null && listComplaints.size() > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            adapter = new ComplaintsAdapter(listComplaints);
            rvComplaints.setAdapter(adapter);
            imgComplaintExpand.setRotation(180);
            updateHeaderCount(listComplaints.size());
        } else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintExpand.setRotation(0);
            updateHeaderCount(0);
        }
    }

    /**
     * Method used for updating complaint information in header
     *
     * @param cnt contains number of complaints added
     */
    public void updateHeaderCount(int cnt) {
        // The count is passed as a string argument to the COMPLAINTS_INFO format resource.
        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(cnt)));
    }

    @Override
    public void onClick(View view) {
        // The llComplaint case repeats the placeholder check, so the complaints dialog opens only
        // once the aggregate label shows a real group name.
        switch (view.getId()) {
            case R.id.btnAddComplaint:
                addComplaint();
                break;
            case R.id.btnSaveComplaints:
                saveComplaints();
                break;
            case R.id.llComplaint:
                if (!txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
                    openComplaintsDialog();
                }
                break;
            case R.id.llComplaintAggregate:
                openComplaintAggregates();
                break;
            case R.id.llComplaintHeader:
                toggleComplaintsView();
                break;
        }
    }

    /**
     * Method used for displaying complaint aggregate groups in a dialog.
     * <p>
     * User can select aggregate group from list of items displayed.
     */
    private void openComplaintAggregates() {
        // Drops a leading SELECT placeholder row only when more than one row exists, so [Select,
        // Engine, Brakes] becomes [Engine, Brakes] while a placeholder-only list is kept. The
        // removal changes the field itself, so it lasts for later openings.
        if (arrComplaintGroups != null && arrComplaintGroups.size() > 1) {
            if (arrComplaintGroups.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrComplaintGroups.remove(0);
            }
        }
        // Assigns the inherited dialog field rather than a local, so onItemClick can dismiss this
        // dialog once a group is chosen.
        dialog = new Dialog(AddComplaintActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside touches are ignored; only imgCross or choosing a group closes
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        tvTitle.setText(getResources().getString(R.string.text_aggregates));
        LinearLayoutManager rvLayoutManagerItem = new LinearLayoutManager(getApplicationContext());
        rvItems.setLayoutManager(rvLayoutManagerItem);
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ivCross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which resets the adapter filter to an
                // empty query.
                etSearch.getText().clear();
            }
        });
        gnAdapter = new GenericAdapter(this, arrComplaintGroups,0);
        rvItems.setAdapter(gnAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (gnAdapter != null) {
                    // Every keystroke re-filters the group adapter with the full current search
                    // text.
                    gnAdapter.getFilter().filter(s.toString());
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
     * Method used for fetching complaints by selected aggregate group.
     */
    private void openComplaintsDialog() {
        // jobCode keeps its default "" unless the intent carries JOB_TYPE. The last argument below
        // is true for every job type except "RE", compared case-insensitively.
        if (getIntent().hasExtra(Extras.JOB_TYPE.name())){
            jobCode = getIntent().getExtras().getString(Extras.JOB_TYPE.name());
        }
        // Reads selectedGroup.ItemID, so this requires onItemClick to have run. The result
        // replaces any earlier list, dropping the isSelect flags from a previous dialog.
        arrCustomerComplaints = new SalesManagerDA().getCustomerComplaintsNew(selectedGroup.ItemID, this, !jobCode.equalsIgnoreCase("RE"));
        // Same placeholder removal as for the groups: the SELECT row is dropped only when real
        // rows follow it.
        if (arrCustomerComplaints != null && arrCustomerComplaints.size() > 1) {
            if (arrCustomerComplaints.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrCustomerComplaints.remove(0);
            }
        }
        // A local dialog, separate from the inherited dialog field, so onItemClick's dismiss never
        // closes this one.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_add_complaint_complaints);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView rvChecklist = (RecyclerView) dialog.findViewById(R.id.rvChceklist);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        ivCross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });

        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed is refused with an alert when no aggregate is chosen, or when the first
                // row is checked and has ItemID 0. That case covers a placeholder row kept because
                // it was the only row. Otherwise the checked rows are added and the dialog closes.
                if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT)) ||
                        (arrCustomerComplaints != null && arrCustomerComplaints.size() > 0 &&
                                arrCustomerComplaints.get(0).isSelect && arrCustomerComplaints.get(0).ItemID == 0)) {
                    showPopup(AddComplaintActivity.this, getResources().getString(R.string.ALERT),
                            getString(R.string.ALERT_SELECT_AGGREGATE), getResources().getString(R.string.OK),
                            "", "");
                } else {
                    addComplaint();
                    dialog.dismiss();
                }
            }
        });
        ChecklistItemCheckListener itemChecklistListener = new ChecklistItemCheckListener() {
            @Override
            public void NotifyCheck(boolean isChecked) {
                // When the adapter reports a check as not applied (isChecked false), the
                // duplicate-complaint alert is shown instead.
                if (!isChecked) {
                    showPopup(AddComplaintActivity.this, getResources().getString(R.string.ALERT),
                            getResources().getString(R.string.ALERT_DUPLICATE_COMPLAINT), getResources().getString(R.string.OK), "", "");
                }
            }
        };
        LinearLayoutManager rvLayoutManagerItem = new LinearLayoutManager(getApplicationContext());
        rvChecklist.setLayoutManager(rvLayoutManagerItem);
        // The adapter gets arrCustomerComplaints, whose isSelect flags addComplaint reads later.
        // It also gets listComplaints and the group id as a string, so it can compare checks
        // against what is already added.
        final CheckListAdapter adapter = new CheckListAdapter(this, arrCustomerComplaints, itemChecklistListener, listComplaints, String.valueOf(selectedGroup.ItemID));
        rvChecklist.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filters the complaint rows with the full search text on each change; the
                    // isSelect flags live on the ItemDO objects in arrCustomerComplaints.
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }

    /**
     * Method used for saving selected complaints by check from list.
     * <p>
     * returns added complaints in parcelable array
     */
    private void saveComplaints() {
        // An empty list is not returned. The result uses the same ADDED_COMPLAINTS key that initUI
        // reads, so the caller can pass it straight back on the next visit.
        if (listComplaints.size() > 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(Extras.ADDED_COMPLAINTS.name(), listComplaints);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showPopup(AddComplaintActivity.this, getResources().getString(R.string.ALERT),
                    getString(R.string.ALERT_NO_COMPLAINT), getResources().getString(R.string.OK),
                    "", "");
        }
    }

    /**
     * Method used for adding complaints from dialog selected list to
     * listComplaints
     */
    private void addComplaint() {
        // Each checked row becomes a ComplaintModel whose ids are stored as strings. For example,
        // group ItemID 3 with a checked complaint ItemID 12 gives aggregateID "3" and complaintID
        // "12". Nothing here removes duplicates.
        if (arrCustomerComplaints != null && arrCustomerComplaints.size() > 0) {
            for (int i = 0; i < arrCustomerComplaints.size(); i++) {
                if (arrCustomerComplaints.get(i).isSelect) {
                    ComplaintModel objComplaint = new ComplaintModel();
                    objComplaint.setAggregateID(String.valueOf(selectedGroup.ItemID));
                    objComplaint.setAggregateName(selectedGroup.ItemName);
                    objComplaint.setComplaintID(String.valueOf(arrCustomerComplaints.get(i).ItemID));
                    objComplaint.setComplaintName(arrCustomerComplaints.get(i).ItemName);
                    listComplaints.add(objComplaint);
                }
            }
            // Nulling the list makes a second addComplaint, for example from btnAddComplaint, add
            // nothing until the complaints dialog is opened again.
            arrCustomerComplaints = null;
        }
        // An existing adapter only needs a refresh. Otherwise setupList creates the adapter and
        // makes the list visible, which covers the first complaint ever added.
        if (adapter != null && listComplaints.size() != 0) {
            adapter.notifyDataSetChanged();
            updateHeaderCount(listComplaints.size());
        } else {
            setupList();
        }
        // Both labels go back to the placeholder, so the next complaint needs a group chosen
        // again; selectedGroup itself keeps the old group.
        txtComplaintAggregate.setText(getString(R.string.SELECT));
        tvComplaint.setText(getString(R.string.SELECT));
        tvComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        updateHeaderCount(listComplaints.size());
    }

    /**
     * Method used for deleting complaint from list.
     *
     * @param deletePosition contains position of item
     */
    public void deleteComplaint(int deletePosition) {
        // The position is stored before the popup because the answer arrives later through
        // OnButtonYesClick, which this class implements along with OnButtonNoClick.
        this.deletePosition = deletePosition;
        showPopupWithListener(AddComplaintActivity.this, getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_COMPLAINT), getResources().getString(R.string.YES),
                getResources().getString(R.string.NO), "DELETION", AddComplaintActivity.this, AddComplaintActivity.this);
    }

    @Override
    public void OnButtonYesClick(String from) {
        // The tag matches the one passed by deleteComplaint. setupList rebuilds the adapter,
        // updates the count and hides the list when the last complaint is removed.
        if (from.equalsIgnoreCase("DELETION")) {
            listComplaints.remove(deletePosition);
            setupList();
        }
    }

    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Method used for toggling view on click action.
     * <p>
     * when clicked opens the view, second time collapses it.
     */
    private void toggleComplaintsView() {
        // Expands or collapses only when complaints exist; with none, the list stays hidden and
        // the arrow points to collapsed.
        if (listComplaints != null && listComplaints.size() > 0) {
            if (rvComplaints.getVisibility() == View.VISIBLE) {
                collapse(rvComplaints);
                imgComplaintExpand.setRotation(0);
            } else {
                imgComplaintExpand.setRotation(180);
                expand(rvComplaints);
            }
        } else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintExpand.setRotation(0);
        }
    }

    /**
     * Method used for animating recycler view on expand
     *
     * @param v refers to view component
     */
    public static void expand(final View v) {
        // Measures at exactly the parent's width with unbounded height to get the full content
        // height that the animation grows to.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // Starts from a height of 1 px before becoming visible, so the view appears from almost
        // nothing rather than at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets height to target times progress, so 600 px at progress 0.5 gives
                // 300 px. At the end it switches to WRAP_CONTENT so later list changes can resize
                // the view.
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
        // Duration in milliseconds equals the height in dp: 600 px at density 2.0 gives 300 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Method used for collapsing recycler view
     *
     * @param v refers to view component
     */
    public static void collapse(final View v) {
        // Uses the last measured height as the start. The end state is only GONE; the layout
        // height stays at its last frame value until expand measures again.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly, so 400 px at progress 0.25 gives 400 - 100 = 300
                    // px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same rule as expand: the start height in dp gives the duration in milliseconds.
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Method used for get complaint group when clicked
     *
     * @param item contains details of selected item
     */
    public void onItemClick(ItemDO item) {
        // Closes the group dialog held in the inherited dialog field, if one is open, before
        // applying the choice.
        if (dialog != null) {
            dialog.dismiss();
        }
        selectedGroup = item;
        txtComplaintAggregate.setText(selectedGroup.ItemName);
        // A group whose name is the SELECT placeholder greys out and disables the complaint row.
        // Any other name restores LABEL_COLOR and makes llComplaint clickable so
        // openComplaintsDialog can run.
        if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            tvComplaint.setText(getString(R.string.SELECT));
            tvComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        } else {
            tvComplaint.setEnabled(true);
            tvComplaint.setTextColor(getResources().getColor(R.color.LABEL_COLOR));
        }
        if (!checkIfAggregateSelected()) {
            tvComplaint.setText(getString(R.string.SELECT));
            tvComplaint.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            llComplaint.setClickable(false);
        } else {
            tvComplaint.setTextColor(getResources().getColor(R.color.LABEL_COLOR));
            llComplaint.setClickable(true);
        }
    }

    /**
     * With this default, getCustomerComplaintsNew receives true unless the intent's JOB_TYPE is
     * "RE".
     */
    String jobCode = "";

}
