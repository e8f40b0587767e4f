/*
 * Binds a mixed list of complaint rows and service-job rows into one row layout, and forwards
 * delete and edit taps to methods on the hosting screen. The item's type decides what is shown. A
 * ComplaintModel fills the aggregate and complaint texts. A ServiceJobsModel relabels the two
 * titles, shows the edit icon and toggles the outside-job strip. The context captured when rows
 * are inflated is reused in the click handlers to choose which screen method to call, passing the
 * adapter position bound for that row.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddComplaintActivity;
import com.velmera.swaraj.cdms.activities.AddComplaintAtClosingActivity;
import com.velmera.swaraj.cdms.activities.AddFMComplaintActivity;
import com.velmera.swaraj.cdms.activities.AddFMComplaintAtClosingActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;

import java.util.List;

public class ComplaintsAdapter extends RecyclerView.Adapter<ComplaintsAdapter.viewHolder> {


    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * the bind and click code relies on it being the hosting activity.
     */
    private Context ctx;
    /**
     * Elements are checked by type at bind time; anything other than the two model types keeps
     * whatever text the reused row already had.
     */
    private List<?> items;

    public ComplaintsAdapter(List<?> items) {
        this.items = items;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_complaint_row, parent, false);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        if (items.get(position) instanceof ComplaintModel) {
            final ComplaintModel complaintModel = (ComplaintModel) items.get(position);

            holder.txtComplaintAggregate.setText(complaintModel.getAggregateName());
            holder.txtComplaint.setText(complaintModel.getComplaintName());
        } else if (items.get(position) instanceof ServiceJobsModel) {
            final ServiceJobsModel serviceJobsModel = (ServiceJobsModel) items.get(position);

            // Job rows reuse the two label/value pairs: the first value becomes the operation code
            // and the second its name, under labour-code and job-description titles.
            holder.txtTitle1.setText(ctx.getResources().getString(R.string.text_labourcode));
            holder.txtTitle2.setText(ctx.getResources().getString(R.string.text_jobdescription));
            holder.txtComplaintAggregate.setText(serviceJobsModel.getOperationCode());
            holder.txtComplaint.setText(serviceJobsModel.getOperationCodeName());
            holder.imgEdit.setVisibility(View.VISIBLE);

            // Sublet jobs show the strip with the sublet name; the else branch hides it so a
            // recycled row does not keep another job's strip.
            if (serviceJobsModel.isSublet()) {
                holder.llOutSideJobStatus.setVisibility(View.VISIBLE);
                holder.txtOutSideJobName.setText(serviceJobsModel.getSubletName());
            } else
                holder.llOutSideJobStatus.setVisibility(View.GONE);
        }

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatches on the concrete activity type: complaint screens get deleteComplaint
                // and job-card screens get deleteJob, each with the position captured when this
                // row was bound; a host not in this chain ignores the tap.
                if (ctx instanceof AddComplaintActivity)
                    ((AddComplaintActivity) ctx).deleteComplaint(position);
                else if (ctx instanceof AddComplaintAtClosingActivity)
                    ((AddComplaintAtClosingActivity) ctx).deleteComplaint(position);
                else if (ctx instanceof ServiceJobCard_NewActivity)
                    ((ServiceJobCard_NewActivity) ctx).deleteJob(position);
                else if (ctx instanceof FMServiceJobCardDetailActivity)
                    ((FMServiceJobCardDetailActivity) ctx).deleteJob(position);
                else if (ctx instanceof AddFMComplaintActivity)
                    ((AddFMComplaintActivity) ctx).deleteComplaint(position);
                else if (ctx instanceof AddFMComplaintAtClosingActivity)
                    ((AddFMComplaintAtClosingActivity) ctx).deleteComplaint(position);
            }
        });

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit is acted on only by the two job-card screens, which receive the bound
                // position.
                if (ctx instanceof AddComplaintAtClosingActivity) {

                }
                 else if (ctx instanceof ServiceJobCard_NewActivity)
                    ((ServiceJobCard_NewActivity) ctx).editJob(position);
                else if (ctx instanceof FMServiceJobCardDetailActivity)
                    ((FMServiceJobCardDetailActivity) ctx).editJob(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every view once per inflated row, so binding only sets text, visibility and
     * listeners.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtComplaintAggregate, txtComplaint, txtTitle1, txtTitle2, txtOutSideJobName;
        ImageView imgDelete, imgEdit;
        LinearLayout row, llOutSideJobStatus;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtComplaintAggregate = itemView.findViewById(R.id.txtComplaintAggregate);
            txtComplaint = itemView.findViewById(R.id.txtComplaint);
            txtTitle1 = itemView.findViewById(R.id.txtTitle1);
            txtTitle2 = itemView.findViewById(R.id.txtTitle2);
            txtOutSideJobName = itemView.findViewById(R.id.txtOutSideJobName);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            row = itemView.findViewById(R.id.row);
            llOutSideJobStatus = itemView.findViewById(R.id.llOutSideJobStatus);
        }
    }
}
