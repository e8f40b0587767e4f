/*
 * Binds spare parts into rows that show part number, stock and description while closing a job
 * card. Each item is either a JobCardPartsModel or a SparesDo. Tapping a row hands its current
 * adapter position to an optional SpareItemSelectionListener; the list itself is not changed here.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.SpareItemSelectionListener;
import com.velmera.swaraj.cdms.objects.JobCardPartsModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;

public class JobcardCloseSparesAdapter extends RecyclerView.Adapter<JobcardCloseSparesAdapter.viewHolder> {

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtPartNo, txtStock, txtDescription;
        LinearLayout row;

        public viewHolder(View v) {
            super(v);
            txtPartNo = v.findViewById(R.id.txtPartNo);
            txtStock = v.findViewById(R.id.txtStock);
            txtDescription = v.findViewById(R.id.txtDescription);
            row = v.findViewById(R.id.row);
        }
    }

    /**
     * Mixed item types are told apart by instanceof in onBindViewHolder; an item of neither type
     * gets no text set, so a recycled row keeps its earlier values.
     */
    private List<?> items;
    private SpareItemSelectionListener itemSelectionListener;
    private Context ctx;
    private Utilities utils;

    public JobcardCloseSparesAdapter(List<?> items, SpareItemSelectionListener itemSelectionListener) {
        this.items = items;
        this.itemSelectionListener = itemSelectionListener;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // The context and Utilities instance are taken from the parent each time a row is created,
        // replacing the previous ones.
        ctx = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jobcard_close_spares_row, parent, false);
        utils = Utilities.getInstance(ctx);

        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        if (items.get(position) instanceof JobCardPartsModel) {
            JobCardPartsModel model = (JobCardPartsModel) items.get(position);

            holder.txtPartNo.setText(model.getPartNo());
            holder.txtStock.setText(model.getStock());
            holder.txtDescription.setText(model.getPartDescription());
        }

        if (items.get(position) instanceof SparesDo) {
            SparesDo model = (SparesDo) items.get(position);

            holder.txtPartNo.setText(model.PartNo);
            holder.txtStock.setText(String.valueOf(model.StockUnits));
            holder.txtDescription.setText(model.PartDescription);
        }

        // The listener reads getAdapterPosition at tap time, so the index reflects inserts and
        // removals made since binding; with a null listener taps do nothing.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectionListener != null) {
                    itemSelectionListener.ItemSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
