/*
 * Shows a RecyclerView list of checkbox rows, each backed by a DistrictsDO or an ItemDO, and
 * writes each checkbox's state back into that element's isSelect field. For districts, every click
 * scans the whole list and tells the ChecklistItemCheckListener whether all rows are now selected.
 * For items, a click is undone and the listener is told false when listComplaints already holds a
 * complaint with selectedAggregateID and that item's ID. The Filter narrows the shown rows by item
 * name against the constructor's list, and publishResults swaps the list that getItemCount and
 * onBindViewHolder read before redrawing.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.ChecklistItemCheckListener;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.viewHolder> implements Filterable {

    /**
     * items is the list the rows are drawn from and is replaced by each filter result; AllItems
     * keeps the constructor's list, which every filter pass searches, so an empty query brings the
     * full list back.
     */
    private ArrayList items, AllItems;
    private ChecklistItemCheckListener itemCheckListener;
    private Context ctx;
    private Utilities utils;
    private ArrayList<ComplaintModel> listComplaints;
    /**
     * Compared with each complaint's aggregate ID in checkIfContainsValue; stays "0" unless the
     * five-argument constructor sets it.
     */
    String selectedAggregateID = "0";

    @Override
    public CheckListAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one given to the constructor, so ctx and utils refer
        // to the context of the RecyclerView that hosts the rows.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_checklist_item_row, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        // The runtime type of the element picks the branch; an element that is neither type is
        // shown with no text or state set, so a recycled row keeps its old content.
        if (items.get(position) instanceof DistrictsDO) {
            DistrictsDO district = (DistrictsDO) items.get(position);
            holder.cbTitle.setText(district.Name);
            holder.cbTitle.setChecked(district.isSelect);
            // The listener reads the row through getAdapterPosition at click time rather than the
            // bound position, so it reaches the element the row shows now even after the list has
            // shifted.
            holder.cbTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DistrictsDO) items.get(holder.getAdapterPosition())).isSelect = holder.cbTitle.isChecked();

                    // Every element is cast to DistrictsDO, so this branch needs a list of
                    // districts only; with three districts and one unselected, the scan stops at
                    // that one and reports false.
                    boolean isAllChecked = true;
                    for (int i = 0; i < items.size(); i++) {
                        if (!((DistrictsDO) items.get(i)).isSelect) {
                            isAllChecked = false;
                            break; // At least one is not selected
                        }
                    }
                    // The listener is told on every click, both when a row is checked and when it
                    // is unchecked.
                    itemCheckListener.NotifyCheck(isAllChecked);
                }
            });
        } else if (items.get(position) instanceof ItemDO) {

            ItemDO itemDO = (ItemDO) items.get(position);

            holder.cbTitle.setText(itemDO.ItemName);
            holder.cbTitle.setChecked(itemDO.isSelect);
            holder.cbTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (items.size() != 0) {
                        // Example: with selectedAggregateID "5" and a clicked item whose ItemID is
                        // 12, a complaint whose aggregate ID is "5" and complaint ID is "12"
                        // matches, so the box is forced back to unchecked, the listener gets false
                        // and isSelect is left as it was.
                        if (checkIfContainsValue(selectedAggregateID, String.valueOf(((ItemDO) items.get(holder.getAdapterPosition())).ItemID))) {
                            holder.cbTitle.setChecked(false);
                            itemCheckListener.NotifyCheck(false);
                        } else {
                            ((ItemDO) items.get(holder.getAdapterPosition())).isSelect = holder.cbTitle.isChecked();
                            // A click that matches no complaint only stores the new checkbox state
                            // in isSelect; the listener is not called on this path.
                            boolean isAllChecked = true;
                            for (int i = 0; i < items.size(); i++) {
                                if (!((ItemDO) items.get(i)).isSelect) {

                                    isAllChecked = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * items and AllItems start as the same list object.
     */
    public CheckListAdapter(Context ctx, ArrayList items, ChecklistItemCheckListener itemCheckListener) {
        this.items = items;
        this.ctx = ctx;
        AllItems = items;
        this.itemCheckListener = itemCheckListener;
    }

    /**
     * Used when item clicks must be checked against complaints already recorded for
     * selectedAggregateID.
     */
    public CheckListAdapter(Context ctx, ArrayList items,
                            ChecklistItemCheckListener itemCheckListener,
                            ArrayList<ComplaintModel> listComplaints,
                            String selectedAggregateID) {
        this.items = items;
        this.listComplaints = listComplaints;
        this.ctx = ctx;
        this.itemCheckListener = itemCheckListener;
        AllItems = items;
        this.selectedAggregateID = selectedAggregateID;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox cbTitle;

        public viewHolder(final View itemView) {
            super(itemView);

            cbTitle = itemView.findViewById(R.id.cbTitle);


        }
    }

    /**
     * Both fields must match, ignoring case; the loop stops at the first match and an empty
     * complaint list gives false.
     */
    private boolean checkIfContainsValue(String aggregateID, String subAggregateID) {
        boolean isDuplicate = false;
        for (int i = 0; i < listComplaints.size(); i++) {
            if (listComplaints.get(i).getAggregateID().equalsIgnoreCase(aggregateID) && listComplaints.get(i).getComplaintID().equalsIgnoreCase(subAggregateID)) {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    NameFilter nameFilter;

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (nameFilter == null)
            nameFilter = new NameFilter();
        return nameFilter;
    }

    private class NameFilter extends Filter {
        /**
         * Filter runs this on a worker thread and publishResults on the UI thread, so only
         * publishResults touches items.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns AllItems itself, not a copy.
            if (constraint != null && constraint.length() > 0) {
                List filterList = new ArrayList();
                for (int i = 0; i < AllItems.size(); i++) {
                    // Each element is cast to ItemDO and matched when its lowercased ItemName
                    // contains the lowercased query, so "TRAC" matches "Tractor".
                    ItemDO item = (ItemDO) AllItems.get(i);
                    if ((item.ItemName.toLowerCase()).contains(
                            constraint.toString().toLowerCase())) {
                        filterList.add(item);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items now points at the result list; AllItems is untouched, so later queries still
            // search the constructor's list.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
