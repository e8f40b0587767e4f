/*
 * Binds a list of spare parts into job card rows that show part number, description, MRP, quantity
 * and a computed total. Each item is either a JobCardPartsModel or a SparesDo. The item list is
 * held by reference, so changes the caller makes appear after a notify call. Delete and edit taps
 * both go to one SpareEditItemListener callback, told apart by a boolean flag.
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
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.JobCardPartsModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;
import java.util.Locale;

public class JobCardPartsListingAdapter extends RecyclerView.Adapter<JobCardPartsListingAdapter.viewHolder> {

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtPartnumber, txtPartDescription, txtMrp, txtQty, txtTotalCost;
        ImageView imgDeleteSpare, imgEdit;
        LinearLayout row;

        public viewHolder(View v) {
            super(v);
            txtPartnumber = v.findViewById(R.id.txtPartnumber);
            txtPartDescription = v.findViewById(R.id.txtPartDescription);
            txtMrp = v.findViewById(R.id.txtMrp);
            txtQty = v.findViewById(R.id.txtQty);
            txtTotalCost = v.findViewById(R.id.txtTotalCost);

            imgDeleteSpare = v.findViewById(R.id.imgDeleteSpare);
            imgEdit = v.findViewById(R.id.imgEdit);
            row = v.findViewById(R.id.row);
        }
    }

    /**
     * Typed as a wildcard list so one adapter can show both model classes; onBindViewHolder picks
     * the fields to read with instanceof checks.
     */
    private List<?> items;
    private SpareEditItemListener editItemListener;
    private Context ctx;
    private Utilities utils;

    public JobCardPartsListingAdapter(List<?> items, SpareEditItemListener editItemListener) {
        this.items = items;
        this.editItemListener = editItemListener;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // The context and Utilities instance are taken from the parent each time a row is created,
        // replacing the previous ones.
        ctx = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jobcard_spares_listing_row, parent, false);
        utils = Utilities.getInstance(ctx);

        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        if (items.get(position) instanceof JobCardPartsModel) {
            JobCardPartsModel model = (JobCardPartsModel) items.get(position);

            holder.txtPartnumber.setText(model.getPartNo());
            holder.txtMrp.setText(model.getMRP());
            holder.txtPartDescription.setText(model.getPartDesc());
            holder.txtQty.setText(String.valueOf(model.getQTY()));
            // The total is MRP parsed as a double times quantity, printed with two decimals;
            // Locale.US keeps a dot as the separator, so MRP "125.5" with QTY 3 gives "376.50". An
            // MRP string that does not parse makes parseDouble throw a NumberFormatException here.
            holder.txtTotalCost.setText(String.format(Locale.US, "%.2f", Double.parseDouble(model.getMRP()) * model.getQTY()));
        }

        if (items.get(position) instanceof SparesDo) {
            SparesDo model = (SparesDo) items.get(position);

            holder.txtPartnumber.setText(model.PartNo);
            holder.txtMrp.setText(model.MRP);
            holder.txtPartDescription.setText(model.PartDescription);
            holder.txtQty.setText(String.valueOf(model.QTY));
            holder.txtTotalCost.setText(String.format(Locale.US, "%.2f", Double.parseDouble(model.MRP) * model.QTY));
        }

        // Listeners are set again on every bind and read getAdapterPosition at tap time rather
        // than the bound position, so the index reported matches the row's current place after
        // earlier inserts or removals.
        holder.imgDeleteSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument true tells the listener this is a delete; the edit button
                // below passes false for the same position.
                editItemListener.SpareItemSelected(holder.getAdapterPosition(), true);
            }
        });

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editItemListener.SpareItemSelected(holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
