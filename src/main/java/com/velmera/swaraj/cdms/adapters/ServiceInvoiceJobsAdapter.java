/*
 * Binds a list of jobs to RecyclerView rows and passes row and delete taps to a
 * JobEditItemListener. Each JobsDo row shows its operation code and name and a price computed from
 * rate, discount and tax. It also shows a bill type name read through ServiceManagerDA, and either
 * a delete icon or a forward arrow depending on isDeletable. Items that are not JobsDo get no text
 * but still get both click listeners.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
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
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;
import java.util.Locale;

public class ServiceInvoiceJobsAdapter extends RecyclerView.Adapter<ServiceInvoiceJobsAdapter.viewHolder>{

    /**
     * Kept as given and may hold any type, but only JobsDo entries get their fields filled in.
     */
    private List<?> items;
    private JobEditItemListener editItemListener;
    private Context ctx;
    private Utilities utils;


    public class viewHolder extends RecyclerView.ViewHolder{

        TextView txtOperationDesc,txtPrice,txtJobDesc,txtBillType;
        ImageView imgDeleteJob,imgGoNext;
        LinearLayout row;

        public viewHolder(View itemView) {
            super(itemView);

            txtOperationDesc=(TextView)itemView.findViewById(R.id.txtOperationDesc);
            txtPrice=(TextView)itemView.findViewById(R.id.txtPrice);
            txtJobDesc=(TextView)itemView.findViewById(R.id.txtJobDesc);
            txtBillType=(TextView)itemView.findViewById(R.id.txtBillType);

            imgDeleteJob=(ImageView) itemView.findViewById(R.id.imgDeleteJob);
            imgGoNext=(ImageView) itemView.findViewById(R.id.imgGoNext);
            row=(LinearLayout) itemView.findViewById(R.id.row);
        }
    }

    public ServiceInvoiceJobsAdapter(List<?> items,JobEditItemListener listener) {
        this.items = items;
        this.editItemListener=listener;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and Utilities are taken from the parent when a holder is created, so they stay
        // unset until the first holder exists.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_service_invoice_jobs_row, parent, false);
        utils = Utilities.getInstance(ctx);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        if (items.get(position) instanceof JobsDo) {
            JobsDo jd = (JobsDo) items.get(position);

            holder.txtOperationDesc.setText(jd.OperationCode);
            holder.txtJobDesc.setText(String.valueOf(jd.OperationCodeName));

            // The delete icon and the forward arrow are never both visible. Both click listeners
            // below are attached either way.
            if (jd.isDeletable) {
                holder.imgDeleteJob.setVisibility(View.VISIBLE);
                holder.imgGoNext.setVisibility(View.GONE);

            } else {
                holder.imgDeleteJob.setVisibility(View.GONE);
                holder.imgGoNext.setVisibility(View.VISIBLE);
            }


            // IsFixedRate and DiscountMode must be non-null. Discount must also be non-null when
            // DiscountMode is "Y". Otherwise onBindViewHolder throws.
            double net, tax, price = 0, disAmount, rate;

            // A fixed-rate job uses DefaultRate as it stands. Any other job parses Rate from text.
            if (jd.IsFixedRate.equalsIgnoreCase("Y")) {
                rate = jd.DefaultRate;
            } else {
                rate = StringUtils.getDouble(jd.Rate);
            }

            // Mode "N" treats Discount as a percentage of the rate, "Y" treats it as an amount,
            // and anything else means no discount. For example, rate 500 in mode N with Discount
            // 10 gives 50 off and a net of 450. Tax at 18 percent adds 81, and the row shows
            // 531.00.
            if (jd.DiscountMode.equalsIgnoreCase("N")) {
                disAmount = (rate / 100) * StringUtils.getDouble(jd.Discount);
            } else if (jd.DiscountMode.equalsIgnoreCase("Y")) {
                if (jd.Discount.equalsIgnoreCase("") || jd.Discount.equalsIgnoreCase("0") || jd.Discount.equalsIgnoreCase("0.00")) {
                    disAmount = 0;
                } else {
                    disAmount = StringUtils.getDouble(jd.Discount);
                }
            } else {
                disAmount = 0;
            }

            net = rate - disAmount;
            tax = (net / 100) * StringUtils.getDouble(jd.TaxPercent);
            net = net + tax;

            price = net;

            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            holder.txtPrice.setText(String.format(Locale.US,"%.2f", price));

            // A BillTypeId of 0 falls back to DefaultBillTo for the Name lookup in tbl_billtypes.
            if(jd.BillTypeId!=0) {
                holder.txtBillType.setText(new ServiceManagerDA().getColName("Name", jd.BillTypeId, "tbl_billtypes"));
            }else{
                holder.txtBillType.setText(new ServiceManagerDA().getColName("Name", jd.DefaultBillTo, "tbl_billtypes"));

            }


        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so it reflects any moves since binding.
                // The second argument is true only for the delete icon.
                editItemListener.JobItemSelected(holder.getAdapterPosition(), false, true);
            }
        });

        holder.imgDeleteJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editItemListener.JobItemSelected(holder.getAdapterPosition(), true, true);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
