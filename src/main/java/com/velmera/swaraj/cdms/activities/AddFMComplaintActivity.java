/*
 * Lets the user build a list of complaints, each tied to an aggregate group, and hands that list
 * back to the calling screen. initialize reads the customer name and sets the header, then initUI
 * inflates the layout, loads the groups from SalesManagerDA, seeds the list from the
 * ADDED_COMPLAINTS extra and shows it. onItemClick records the chosen group. The complaint dialog
 * then appends a ComplaintModel unless the same aggregate and text are already present. The shared
 * fields selectedGroup, strComplaint, listComplaints and deletePosition carry state between the
 * dialogs, clicks and confirmation callbacks. Save returns the list through setResult.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.velmera.swaraj.cdms.adapters.ComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;

import java.util.ArrayList;

/**
 * Implements the yes/no listener interfaces so it can pass itself to showPopupWithListener and get
 * the delete confirmation back.
 */
public class AddFMComplaintActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {

    Button btnAddComplaint, btnSaveComplaints;
    RecyclerView rvComplaints;
    ArrayList<ComplaintModel> listComplaints;
    ComplaintsAdapter adapter;
    LinearLayout llComplaintHeader, llComplaint, llComplaintAggregate;
    /**
     * Holds the row index chosen in deleteComplaint until OnButtonYesClick confirms the removal,
     * because the popup callback carries only a tag, not the position.
     */
    int deletePosition = 0;
    /**
     * strComplaint is prefilled into the complaint dialog and cleared only after a successful add.
     * A rejected duplicate therefore reappears the next time the dialog opens.
     */
    String jobCode = "", strComplaint = "";

    private TextView txtComplaintDetails, tvComplaint;
    private TextView txtComplaintAggregate;
    private ImageView imgComplaintExpand;
    ArrayList<ItemDO> arrComplaintGroups;
    private GenericAdapter gnAdapter;
    /**
     * Stays null until onItemClick runs, and addComplaint reads its ItemID and ItemName. It is not
     * cleared after an add; only the label text is reset.
     */
    ItemDO selectedGroup;
    RecyclerView.LayoutManager rvLayoutManager;
    RelativeLayout view;
    private String CustomerFirstName, FullName;

    @Override
    public void initialize() {
        if (getIntent() != null) {
            // Keeps the first whitespace-separated token of the full name for the title. Because
            // "\\s+" treats a run of spaces as one separator, "Sam   Lee" gives "Sam".
            CustomerFirstName = (FullName = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name())).split("\\s+")[0];
        }
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE,CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        initUI();
    }

    private void initUI() {
        view = (RelativeLayout) inflater.inflate(R.layout.layout_add_fm_complaint, null);

        llComplaintHeader = view.findViewById(R.id.llComplaintHeader);
        txtComplaintDetails = view.findViewById(R.id.txtComplaintDetails);
        imgComplaintExpand = view.findViewById(R.id.imgComplaintExpand);
        rvComplaints = view.findViewById(R.id.rvComplaints);
        btnAddComplaint = view.findViewById(R.id.btnAddComplaint);
        llComplaint = view.findViewById(R.id.llComplaint);
        llComplaintAggregate = view.findViewById(R.id.llComplaintAggregate);
        txtComplaintAggregate = view.findViewById(R.id.txtComplaintAggregate);
        btnSaveComplaints = view.findViewById(R.id.btnSaveComplaints);
        tvComplaint = view.findViewById(R.id.tvComplaint);

        rvLayoutManager = new LinearLayoutManager(this);
        rvComplaints.setLayoutManager(rvLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new DividerItemDecoration(AddFMComplaintActivity.this, LinearLayoutManager.VERTICAL));

        btnAddComplaint.setOnClickListener(this);
        btnSaveComplaints.setOnClickListener(this);
        llComplaintHeader.setOnClickListener(this);
        llComplaintAggregate.setOnClickListener(this);
        llComplaint.setOnClickListener(this);

        // The groups load before the list is built. On first entry selectedGroup is still null, so
        // the reselect loop matches nothing and the row's clickability comes from the label text
        // in the layout.
        getComplaintAggregateGroups();

        listComplaints = new ArrayList<>();

        // When the caller passes previously added complaints, that list replaces the empty one, so
        // the user keeps editing it and saveComplaints returns it under the same key.
        if (getIntent().hasExtra(Extras.ADDED_COMPLAINTS.name()))
            listComplaints = getIntent().getExtras().getParcelableArrayList(Extras.ADDED_COMPLAINTS.name());

        setupList();

        llBaseMiddle.addView(view);
    }

    private void getComplaintAggregateGroups() {
        arrComplaintGroups = (new SalesManagerDA()).getAllFMComplaintsByGroupsNew(AddFMComplaintActivity.this);

        // Re-applies an earlier choice by finding the reloaded group with the same ItemID and
        // routing it through onItemClick, so the label, field and clickability are updated
        // together.
        for (int i = 0; i < arrComplaintGroups.size(); i++) {
            if (selectedGroup != null && arrComplaintGroups.get(i).ItemID == selectedGroup.ItemID) {
                onItemClick(arrComplaintGroups.get(i));
                break;
            }
        }

        if (!checkIfAggregateSelected()) {
            llComplaint.setClickable(false);
        } else {
            llComplaint.setClickable(true);
        }
    }

    /**
     * A group counts as chosen whenever the label reads anything other than the SELECT string,
     * ignoring case and surrounding spaces.
     */
    private boolean checkIfAggregateSelected() {
        return !txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT));
    }

    /**
     * Builds a new adapter on each call. A rotation of 180 shows the arrow in the expanded state,
     * and an empty or null list hides the rows and sets the header count to 0.
     */
    private void setupList() {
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

    public void updateHeaderCount(int count) {
        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO,String.valueOf(count)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llComplaintHeader:
                toggleComplaintsView();
                break;
            case R.id.btnAddComplaint:
                // Both checks are needed. After addComplaint resets the label to SELECT,
                // selectedGroup still points at the old group, so the label test is what forces
                // the user to pick a group again.
                if (selectedGroup != null && checkIfAggregateSelected()) {
                    openComplaintsDialog();
                } else {
                    showPopup(AddFMComplaintActivity.this, getResources().getString(R.string.ALERT),
                            getString(R.string.ALERT_SELECT_AGGREGATE),
                            getResources().getString(R.string.OK), "", "");
                }
                break;
            case R.id.llComplaintAggregate:
                openComplaintAggregates();
                break;
            case R.id.llComplaint:
                // Unlike the add button, this row tests only the label, not selectedGroup.
                if (!txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
                    openComplaintsDialog();
                }
                break;
            case R.id.btnSaveComplaints:
                saveComplaints();
                break;
        }
    }

    private void openComplaintAggregates() {
        // Drops a leading SELECT placeholder from the shared list, and only when other entries
        // exist. For example, [SELECT, Engine, Clutch] becomes [Engine, Clutch], while [SELECT]
        // alone is kept. Because the list itself is changed, later openings find the placeholder
        // already gone.
        if (arrComplaintGroups != null && arrComplaintGroups.size() > 1 &&
                arrComplaintGroups.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
            arrComplaintGroups.remove(0);
        }

        // Assigns the inherited dialog field, not a local, so that onItemClick can dismiss this
        // picker once a group is chosen.
        dialog = new Dialog(AddFMComplaintActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final RecyclerView rvItems = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_aggregates));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(AddFMComplaintActivity.this, LinearLayoutManager.VERTICAL));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        gnAdapter = new GenericAdapter(AddFMComplaintActivity.this, arrComplaintGroups, 0);
        rvItems.setAdapter(gnAdapter);
        // Each keystroke re-runs the adapter's filter on the full search text, and the clear icon
        // empties the field, which triggers the filter again.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int i1, int i2) {
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(charsequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

    private void openComplaintsDialog() {
        // Uses a local dialog so that onItemClick dismissing the inherited field cannot close this
        // one, and only its own buttons close it.
        final Dialog dialog = new Dialog(AddFMComplaintActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_add_fm_complaints_popup);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final EditText edtComplaint = dialog.findViewById(R.id.edtComplaint);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);

        edtComplaint.setText(strComplaint);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checks the label at proceed time because the dialog can also open from the
                // llComplaint row.
                if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
                    showPopup(AddFMComplaintActivity.this, getResources().getString(R.string.ALERT),
                            getString(R.string.ALERT_SELECT_AGGREGATE),
                            getResources().getString(R.string.OK), "", "");
                } else {
                    // The text is stored in the field before the duplicate test, which is why a
                    // rejected entry is shown again on the next opening.
                    strComplaint = edtComplaint.getText().toString().trim();

                    // A complaint is a duplicate only when both its aggregate id and its text
                    // match, ignoring case. "Noise" under aggregate 3 blocks "noise" under 3 but
                    // not "Noise" under 4.
                    if (!checkIfContainsValue(String.valueOf(selectedGroup.ItemID), strComplaint)) {
                        addComplaint();
                        dialog.dismiss();
                    } else {
                        showPopup(AddFMComplaintActivity.this, getResources().getString(R.string.ALERT),
                                getResources().getString(R.string.ALERT_DUPLICATE_COMPLAINT),
                                getResources().getString(R.string.OK), "", "");
                    }
                }
            }
        });

        dialog.show();
    }

    private boolean checkIfContainsValue(String fmcId, String value) {
        for (int i = 0; i < listComplaints.size(); i++) {
            // Compares ids as strings because addComplaint stores the aggregate id through
            // String.valueOf.
            if (listComplaints.get(i).getAggregateID().equalsIgnoreCase(fmcId) && listComplaints.get(i).getComplaintName().equalsIgnoreCase(value))
                return true;
        }

        return false;
    }

    private void saveComplaints() {
        // At least one complaint is required. The list goes back under the same ADDED_COMPLAINTS
        // key this screen reads at start, so the caller can reopen the screen with it.
        if (listComplaints.size() > 0) {
            Intent resultData = new Intent();
            resultData.putParcelableArrayListExtra(Extras.ADDED_COMPLAINTS.name(), listComplaints);
            setResult(RESULT_OK, resultData);
            finish();
        } else {
            showPopup(AddFMComplaintActivity.this, getResources().getString(R.string.ALERT),
                    getString(R.string.ALERT_NO_COMPLAINT),
                    getResources().getString(R.string.OK), "", "");
        }
    }

    private void addComplaint() {
        ComplaintModel complaint = new ComplaintModel();
        // Copies the currently selected group's id and name into the new model, so each complaint
        // keeps the aggregate it was entered under.
        complaint.setAggregateID(String.valueOf(selectedGroup.ItemID));
        complaint.setAggregateName(selectedGroup.ItemName);
        complaint.setComplaintName(strComplaint);
        listComplaints.add(complaint);

        // When the screen started with no complaints there is no adapter yet, so the first
        // addition goes through setupList to create it and show the rows. Later additions just
        // notify the existing adapter.
        if (adapter == null || listComplaints.size() == 0) {
            setupList();
        } else {
            adapter.notifyDataSetChanged();
            updateHeaderCount(listComplaints.size());
        }

        // Resets the label to SELECT and disables the row, so the next complaint needs a fresh
        // group choice before the dialog can open again.
        txtComplaintAggregate.setText(getString(R.string.SELECT));
        llComplaint.setClickable(false);
        strComplaint = "";
        updateHeaderCount(listComplaints.size());
    }

    @Override
    public void OnButtonNoClick(String tag) {
    }

    /**
     * Stores the position first, then asks for confirmation with the tag "DELETION". This activity
     * acts as both the yes and the no listener, and a no answer does nothing.
     */
    public void deleteComplaint(int i) {
        deletePosition = i;
        showPopupWithListener(AddFMComplaintActivity.this,getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_COMPLAINT),
                getResources().getString(R.string.YES), getResources().getString(R.string.NO), "DELETION", this, this);
    }

    @Override
    public void OnButtonYesClick(String tag) {
        // Only the "DELETION" tag is acted on. setupList then rebuilds the adapter and the count,
        // and hides the rows if the last complaint was removed.
        if (tag.equalsIgnoreCase("DELETION")) {
            listComplaints.remove(deletePosition);
            setupList();
        }
    }

    /**
     * Animates only when there are complaints to show. With an empty list the rows are forced
     * hidden and the arrow set to collapsed, whatever their current state.
     */
    private void toggleComplaintsView() {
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

    public static void expand(final View v) {
        // Measures at the parent's exact width with unlimited height to get the natural height the
        // rows need before they are shown.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts from 1 pixel and makes the view visible, so the animation grows it from nearly
        // nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT instead of the measured
                // number, so rows added later can still resize the view. Each earlier frame sets a
                // fraction of the target: with a target of 600, a frame at 0.5 sets 300.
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

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the current measured height and shrinks linearly. For example, 300 px
        // becomes 150 at 0.5.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set to GONE rather than given a height of zero,
                // which is what toggleComplaintsView checks to decide the next direction.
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

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public void onItemClick(ItemDO item) {
        if (dialog != null)
            dialog.dismiss();

        // Records the chosen group and shows its name. If the name equals the SELECT string, the
        // row stays disabled and adding remains blocked by the label checks.
        selectedGroup = item;
        txtComplaintAggregate.setText(item.ItemName);

            if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT)))
                llComplaint.setClickable(false);
            else {
                llComplaint.setClickable(true);
            }

        if (!checkIfAggregateSelected()) {
            llComplaint.setClickable(false);
        } else {
            llComplaint.setClickable(true);
        }
    }

}
