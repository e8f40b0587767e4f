/*
 * Shows service records as rows of a date and a remark. The date is cut at the first space and the
 * remark comes from ServiceSubType. The list comes in through the constructor and is kept as the
 * same object.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ServicesDo;

import java.util.ArrayList;

public class NoShowTractorRemarksAdapter extends RecyclerView.Adapter<NoShowTractorRemarksAdapter.viewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size without a guard.
     */
    ArrayList<ServicesDo> items;
    Context ctx;

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_show_remark_row, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The instanceof check fails only for a null element, which leaves that row showing its
        // previous text.
        if(items.get(position) instanceof ServicesDo){
            ServicesDo sd= items.get(position);
            // Keeps the text before the first space, and a value with no space is shown whole.
            // Date must be non-null.
            holder.txtDate.setText(sd.Date.split(" ")[0]);
            holder.txtRemarks.setText(sd.ServiceSubType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public NoShowTractorRemarksAdapter(ArrayList<ServicesDo> items){
        this.items= items;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, txtRemarks;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            txtDate= (TextView) itemView.findViewById(R.id.txtDate);
            txtRemarks= (TextView) itemView.findViewById(R.id.txtRemarks);

        }
    }
}
