/*
 * Shows the details of one service follow-up passed in as a Serializable "ServiceFollowUpsDO"
 * extra, including its service history list. initialize builds the views, wires the add-follow-up
 * button to open AddServiceFollowUpActivity with the same object, and then calls bindData to fill
 * the fields. If the extra is missing, the object stays null and the views keep their layout
 * defaults.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServicesHistoryAdapter;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;

public class SeriveFollowUpsDetailsActivity extends BaseActivity {
    private LinearLayout llDetails, llServiceTypeHeader;
    private TextView tvCustomerName, tvTracorModel, tvNextDueHours,
            tvChassisNo, tvPreviousJobHours, tvLastServiceDate, tvServiceDueDate,
            tvSeriveDueType, tvAddServiceFollowup, tvLastFollowUp, tvLastFollowupComment, tvServiceHistory;
    private ListView lvServiceHistory;
    private ServiceFollowUpsDO serviceFollowUpsDO;

    @Override
    public void initialize() {
        llFloatingMenu.setVisibility(View.GONE);


        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_followup_details));
        setDrawerEnabled(false);
        llDetails = (LinearLayout) inflater.inflate(R.layout.followup_details, null);

        llServiceTypeHeader = (LinearLayout) llDetails.findViewById(R.id.llServiceTypeHeader);
        tvCustomerName = (TextView) llDetails.findViewById(R.id.tvCustomerName);
        tvTracorModel = (TextView) llDetails.findViewById(R.id.tvTracorModel);
        tvChassisNo = (TextView) llDetails.findViewById(R.id.tvChassisNo);
        tvPreviousJobHours = (TextView) llDetails.findViewById(R.id.tvPreviousJobHours);
        tvNextDueHours = (TextView) llDetails.findViewById(R.id.tvNextDueHours);
        tvLastServiceDate = (TextView) llDetails.findViewById(R.id.tvLastServiceDate);
        tvServiceDueDate = (TextView) llDetails.findViewById(R.id.tvServiceDueDate);
        tvSeriveDueType = (TextView) llDetails.findViewById(R.id.tvSeriveDueType);
        tvAddServiceFollowup = (TextView) llDetails.findViewById(R.id.tvAddServiceFollowup);
        tvLastFollowUp = (TextView) llDetails.findViewById(R.id.tvLastFollowUp);
        tvLastFollowupComment = (TextView) llDetails.findViewById(R.id.tvLastFollowupComment);
        tvServiceHistory = (TextView) llDetails.findViewById(R.id.tvServiceHistory);
        lvServiceHistory = (ListView) llDetails.findViewById(R.id.lvServiceHistory);

        // The object is read once here and then both shown by bindData and forwarded by the
        // add-follow-up button.
        if (getIntent().hasExtra("ServiceFollowUpsDO")) {
            serviceFollowUpsDO = (ServiceFollowUpsDO) getIntent().getExtras().getSerializable("ServiceFollowUpsDO");
        }
        tvAddServiceFollowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addService_followup = new Intent(SeriveFollowUpsDetailsActivity.this, AddServiceFollowUpActivity.class);
                // The same object is forwarded, so the next screen gets whatever was passed in,
                // null included when the extra was absent.
                addService_followup.putExtra("ServiceFollowUpsDO", serviceFollowUpsDO);
                startActivity(addService_followup);
            }
        });

        llBaseMiddle.addView(llDetails);
        // Binding runs after all views are looked up, since bindData writes into them.
        bindData();

    }

    /**
     * Keeps the history adapter created by bindData; it stays null when there is no history.
     */
    ServicesHistoryAdapter adapter;

    private void bindData() {
        // Nothing is written when no follow-up was passed, so every label keeps its layout text.
        if (serviceFollowUpsDO != null) {
            tvCustomerName.setText(serviceFollowUpsDO.CustomerName);
            tvTracorModel.setText(serviceFollowUpsDO.ModelName);
            tvChassisNo.setText(serviceFollowUpsDO.ChasisNo);
            tvPreviousJobHours.setText(serviceFollowUpsDO.PrevoiusJobHours);
            tvNextDueHours.setText(serviceFollowUpsDO.ServiceDueHours);
            tvLastServiceDate.setText(serviceFollowUpsDO.LastServiceDate);
            tvServiceDueDate.setText(serviceFollowUpsDO.ServiceDueDate);
            tvSeriveDueType.setText(serviceFollowUpsDO.ServiceDueType);
            // String concatenation turns a null date into the text "null", giving "Last Follow Up
            // (null)".
            tvLastFollowUp.setText("Last Follow Up (" + serviceFollowUpsDO.LastFollowupDate + ")");
            tvLastFollowupComment.setText(serviceFollowUpsDO.Comments);


            // Requires arrServiceHistory to be non-null. The header row and the list are shown or
            // hidden together, and the title carries the count, for example three entries give
            // "Service History(3)".
            if (serviceFollowUpsDO.arrServiceHistory.size() > 0) {
                lvServiceHistory.setVisibility(View.VISIBLE);
                llServiceTypeHeader.setVisibility(View.VISIBLE);
                tvServiceHistory.setText("Service History(" + serviceFollowUpsDO.arrServiceHistory.size() + ")");
                adapter = new ServicesHistoryAdapter(SeriveFollowUpsDetailsActivity.this, serviceFollowUpsDO.arrServiceHistory, "");
                lvServiceHistory.setAdapter(adapter);
            } else {
                lvServiceHistory.setVisibility(View.GONE);
                llServiceTypeHeader.setVisibility(View.GONE);
                // With no entries the title still reads "Service History(0)" while the list and
                // its header are hidden.
                tvServiceHistory.setText("Service History(" + 0 + ")");
            }
        }
    }
}
