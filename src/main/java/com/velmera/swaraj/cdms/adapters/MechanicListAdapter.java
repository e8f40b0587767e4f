/*
 * Shows mechanic entries in a RecyclerView as checkboxes and keeps each ItemDO's isSelect in step
 * with its box. After every tap the adapter tells the MechanicListListener whether every ItemDO
 * entry is now selected, along with the tapped position.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.MechanicListListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

public class MechanicListAdapter extends RecyclerView.Adapter<MechanicListAdapter.viewHolder> {
    private Context ctx;
    private ArrayList items;
    private Utilities utils;
    private MechanicListListener itemCheckListener;

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and the Utilities instance are replaced with those of the parent each time a
        // holder is created.
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_checklist_item_row, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        // Only ItemDO entries are bound. A holder at a non-ItemDO position keeps whatever text,
        // checked state and listener it had before.
        if (items.get(position) instanceof ItemDO) {
            final ItemDO item = (ItemDO) items.get(position);
            holder.cbTitle.setText(item.ItemName);
            holder.cbTitle.setChecked(item.isSelect);
            // The click reads holder.getAdapterPosition() instead of the captured position, so an
            // item that has moved since binding is still the one updated. For example, with three
            // items where the other two are selected, ticking the third reports true and unticking
            // any one reports false.
            holder.cbTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemDO) items.get(holder.getAdapterPosition())).isSelect = holder.cbTitle.isChecked();
                    // The tapped item has already been updated from the box. The scan stops at the
                    // first unselected item, and entries that are not ItemDO are skipped.
                    boolean isSelectAll = true;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof ItemDO && !((ItemDO) items.get(i)).isSelect) {
                            isSelectAll = false;
                            break;
                        }
                    }
                    itemCheckListener.NotifyCheck(isSelectAll, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MechanicListAdapter(Context ctx, ArrayList items, MechanicListListener itemCheckListener) {
        this.items = items;
        this.ctx = ctx;
        this.itemCheckListener = itemCheckListener;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox cbTitle;

        public viewHolder(View itemView) {
            super(itemView);
            cbTitle = (AppCompatCheckBox) itemView.findViewById(R.id.cbTitle);
        }
    }
}
