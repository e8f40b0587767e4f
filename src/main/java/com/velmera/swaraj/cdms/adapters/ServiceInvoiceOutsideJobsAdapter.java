/*
 * Shows the job rows of a service invoice in a RecyclerView. Each JobsDo in a list of mixed
 * element type fills the operation code and name, a rounded price, the bill type name and, for
 * sublet jobs, the outside job name. Bill type and sublet names are read through new
 * ServiceManagerDA lookups during each bind. Taps on the row and on the delete icon send the
 * holder's current adapter position to the JobEditItemListener, and the second flag tells the two
 * apart. The list is held as passed in, so getItemCount and each bind read its current contents.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;
import java.util.Locale;

public class ServiceInvoiceOutsideJobsAdapter extends RecyclerView.Adapter<ServiceInvoiceOutsideJobsAdapter.viewHolder> {

    /**
     * Held as given; elements that are not JobsDo get no text set on their row, only the click
     * listeners.
     */
    private List<?> items;
    private Context ctx;
    private Utilities utils;
    private JobEditItemListener editItemListener;

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here and used later in onBindViewHolder for the NA string. This
        // works because RecyclerView creates a holder before it binds one.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_invoice_jobs_row, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        if (items.get(position) instanceof JobsDo) {
            JobsDo jd = (JobsDo) items.get(position);
            holder.txtOperationDesc.setText(jd.OperationCode);
            holder.txtJobDesc.setText(String.valueOf(jd.OperationCodeName));
            // Both icons are set in each branch because holders are recycled; setting only one
            // would leave a reused row showing the previous job's icon.
            if(jd.isDeletable){
                holder.imgDeleteJob.setVisibility(View.VISIBLE);
                holder.imgGoNext.setVisibility(View.GONE);
            }
            else{
                holder.imgDeleteJob.setVisibility(View.GONE);
                holder.imgGoNext.setVisibility(View.VISIBLE);
            }

            // An empty total shows 0; otherwise the value is rounded to a whole number, so
            // "1234.56" prints as 1235, and Locale.US keeps the output independent of the device
            // locale.
            if (TextUtils.isEmpty(jd.TotalValue))
                holder.txtPrice.setText("0");
            else
                holder.txtPrice.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(jd.TotalValue)));

            // A BillTypeId of 0 means none was chosen, so the name comes from DefaultBillTo in the
            // same tbl_billtypes table.
            if (jd.BillTypeId != 0)
                holder.txtBillType.setText(new ServiceManagerDA().getColName("Name", jd.BillTypeId, "tbl_billtypes"));
            else
                holder.txtBillType.setText(new ServiceManagerDA().getColName("Name", jd.DefaultBillTo, "tbl_billtypes"));

            // For a sublet the status block is shown and the name comes from a lookup by SubletId;
            // a missing record shows the NA resource string. Non-sublet rows hide the block, so a
            // recycled row does not keep a stale name.
            if (jd.IsSublet.equalsIgnoreCase("Y")) {
                holder.llOutSideJobStatus.setVisibility(View.VISIBLE);
                ItemDO mItemDO = new ServiceManagerDA().getSubletsWithoutOEByID(String.valueOf(jd.SubletId));
                if (mItemDO != null) {
                    holder.txtOutSideJobName.setText(mItemDO.ItemName);
                } else
                    holder.txtOutSideJobName.setText(ctx.getResources().getString(R.string.NA));
            } else {
                holder.llOutSideJobStatus.setVisibility(View.GONE);
            }
        }

        // getAdapterPosition is read at tap time rather than the bound position, so the index
        // stays right after items are inserted or removed without a rebind.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editItemListener.JobItemSelected(holder.getAdapterPosition(),false,false);
            }
        });
        // Same callback as the row tap, with the second flag true to mark a delete request.
        holder.imgDeleteJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editItemListener.JobItemSelected(holder.getAdapterPosition(),true,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtOperationDesc, txtPrice,  txtJobDesc,tvTitle,txtBillType,txtOutSideJobName;
        LinearLayout llPrice;
        LinearLayout row,llOutSideJobStatus;
        ImageView imgDeleteJob,imgGoNext;

        public viewHolder(View view) {
            super(view);
            tvTitle= view.findViewById(R.id.tvTitle);
            txtOperationDesc= view.findViewById(R.id.txtOperationDesc);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtJobDesc= view.findViewById(R.id.txtJobDesc);
            txtBillType = view.findViewById(R.id.txtBillType);
            llPrice = view.findViewById(R.id.llPrice);
            row=view.findViewById(R.id.row);
            llOutSideJobStatus=view.findViewById(R.id.llOutSideJobStatus);
            txtOutSideJobName=view.findViewById(R.id.txtOutSideJobName);
            imgDeleteJob=view.findViewById(R.id.imgDeleteJob);
            imgGoNext=view.findViewById(R.id.imgGoNext);
        }
    }

    public ServiceInvoiceOutsideJobsAdapter(List<?> items,JobEditItemListener editItemListener) {
        this.items = items;
        this.editItemListener = editItemListener;
    }
}
