/*
 * Shows job card complaints with the aggregate and complaint name, an optional observation line,
 * and delete and edit buttons. isOpenStage decides what is visible: in the open stage every delete
 * button shows; otherwise only complaints flagged as new can be deleted, and any chosen
 * observation is displayed. Taps leave the list alone and call deleteComplaint or
 * showPopupComplaint on the hosting activity. They take effect only when that activity is a
 * ServiceJobCard_NewActivity or an FMServiceJobCardDetailActivity.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;

public class JobcardScreenComplaintsAdapter extends RecyclerView.Adapter<JobcardScreenComplaintsAdapter.viewHolder> {

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtComplaintAggregate, txtComplaint, txtObservation, txtJobsCount;
        ImageView imgDelete, imgEdit;
        LinearLayout row, llObservation;

        public viewHolder(View v) {
            super(v);
            txtComplaintAggregate = v.findViewById(R.id.txtComplaintAggregate);
            txtComplaint = v.findViewById(R.id.txtComplaint);
            txtObservation = v.findViewById(R.id.txtObservation);
            txtJobsCount = v.findViewById(R.id.txtJobsCount);
            imgDelete = v.findViewById(R.id.imgDelete);
            imgEdit = v.findViewById(R.id.imgEdit);
            row = v.findViewById(R.id.row);
            llObservation = v.findViewById(R.id.llObservation);
        }
    }

    private List<?> items;
    private Context ctx;
    private Utilities utils;
    /**
     * Fixed at construction and applied to every row.
     */
    boolean isOpenStage;

    public JobcardScreenComplaintsAdapter(List<?> items, boolean isOpenStage) {
        this.items = items;
        this.isOpenStage = isOpenStage;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        ctx = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jobcard_complaint_row, parent, false);
        utils = Utilities.getInstance(ctx);

        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        if (items.get(position) instanceof ComplaintModel) {
            ComplaintModel model = (ComplaintModel) items.get(position);

            holder.txtComplaintAggregate.setText(model.getAggregateName());
            holder.txtComplaint.setText(model.getComplaintName());

            // Outside the open stage both visibilities are set on every bind, so a recycled holder
            // cannot keep another complaint's state; in the open stage llObservation is left as it
            // was.
            if (!isOpenStage) {

                if (model.isNewComplaint()) {
                    holder.imgDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDelete.setVisibility(View.GONE);
                }

                if (model.getSelectedObservation() != null) {
                    holder.llObservation.setVisibility(View.VISIBLE);

                    // A name containing "OTHER REASON" in any letter case shows the observation's
                    // getRemarks text instead of its name; "Other reason" would show the remarks.
                    if (model.getSelectedObservation().getObservationName().toUpperCase().contains("OTHER REASON")) {
                        holder.txtObservation.setText(model.getSelectedObservation().getRemarks());
                    } else {
                        holder.txtObservation.setText(model.getSelectedObservation().getObservationName());
                    }

                } else {
                    holder.llObservation.setVisibility(View.GONE);
                }


            } else {
                holder.imgDelete.setVisibility(View.VISIBLE);
            }
        }

        // The position used is the one captured at bind time, not read at tap time, and the
        // activity is found through ctx, the context of the parent that last created a row.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if((Activity) ctx instanceof ServiceJobCard_NewActivity) {
                    ((ServiceJobCard_NewActivity) ctx).deleteComplaint(position);
                } else if((Activity) ctx instanceof FMServiceJobCardDetailActivity) {
                    ((FMServiceJobCardDetailActivity) ctx).deleteComplaint(position);
                }
            }
        });

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if((Activity) ctx instanceof ServiceJobCard_NewActivity) {
                    ((ServiceJobCard_NewActivity) ctx).showPopupComplaint(position);

                } else if((Activity) ctx instanceof FMServiceJobCardDetailActivity) {
                    ((FMServiceJobCardDetailActivity) ctx).showPopupComplaint(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
