/*
 * Shows a searchable single-line list in a RecyclerView whose rows may be ItemDO,
 * ActualComplaintModel, ObservationModel or DistrictsDO objects, and sends taps and filter results
 * back to the activity that created it. The context given to a constructor is tested with
 * instanceof in three places: to choose the tap callback, to choose which field the filter
 * matches, and to choose who hears the new row count. clickedPosition is passed to several tap
 * callbacks and also tells the filter what element type the list holds. Filtering swaps arrItems
 * for a new list while bufferlist keeps the full one.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddComplaintActivity;
import com.velmera.swaraj.cdms.activities.AddComplaintAtClosingActivity;
import com.velmera.swaraj.cdms.activities.AddFMComplaintActivity;
import com.velmera.swaraj.cdms.activities.AddFMComplaintAtClosingActivity;
import com.velmera.swaraj.cdms.activities.AddFMServiceJobActivity;
import com.velmera.swaraj.cdms.activities.AddNewJobAtInvoiceActivity;
import com.velmera.swaraj.cdms.activities.AddServiceJobActivity;
import com.velmera.swaraj.cdms.activities.FMAddNewJobAtInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.JobCardEditCustomerDetailsActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ObservationModel;

import java.util.ArrayList;
import java.util.List;

public class GenericAdapter extends RecyclerView.Adapter<GenericAdapter.MyViewHolder>  implements Filterable {
    private Context mContext;
    /**
     * The list being shown; publishResults replaces it, so getItemCount and taps always read the
     * filtered view.
     */
    private List<?> arrItems;
    /**
     * Full list that every query searches. The constructors store the same reference as arrItems,
     * not a copy, so until a filter publishes both fields name the caller's list.
     */
    List<?> bufferlist;
    GenericFilter genericFilter;
    /**
     * Defaults to 0. In the filter it sets the element type: 0 and 1 mean ItemDO, 2
     * ActualComplaintModel, 3 ObservationModel; it is also forwarded to several onItemClick
     * callbacks.
     */
    int clickedPosition=0;

    /**
     * Row most recently inflated by onCreateViewHolder; MyViewHolder reads this field rather than
     * its own view argument.
     */
    private View convertView;

    public GenericAdapter(Context ctx, List<?> array) {
        mContext = ctx;
        arrItems = array;
        this.bufferlist = array;
    }

    public GenericAdapter(Context ctx, List<?> array, int clickedPosition) {
        mContext = ctx;
        arrItems = array;
        this.bufferlist = array;
        this.clickedPosition = clickedPosition;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtItem;

        public MyViewHolder(View view) {
            super(view);
             // Finds the text view on convertView, which is the same view as the argument only
             // because onCreateViewHolder assigns the field just before calling this constructor,
             // so holders must be built from there.
             txtItem = convertView.findViewById(R.id.txtItem);
        }
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_generic_item_row, parent, false);
        return new MyViewHolder(convertView);
    }

    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            // Branches on the element's runtime class, so one list may mix types; each branch sets
            // the label from that type's name field and installs a new click listener. Any
            // exception during binding is caught and printed instead of thrown.
            if (arrItems.get(position) instanceof ItemDO) {
                holder.txtItem.setText(((ItemDO) arrItems.get(position)).ItemName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores taps while the row has no valid adapter position. The item is
                        // read from arrItems at tap time, not captured at bind time, so the lookup
                        // follows the current filtered list.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Only the first activity class the context matches gets the callback; a
                        // context matching none makes the tap do nothing. Some hosts also receive
                        // clickedPosition, and the two closing-complaint hosts take the item
                        // uncast.
                        if (mContext instanceof AddServiceJobActivity)
                            ((AddServiceJobActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()), clickedPosition);
                            else if (mContext instanceof AddNewJobAtInvoiceActivity)
                            ((AddNewJobAtInvoiceActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()));
                            else if (mContext instanceof AddComplaintAtClosingActivity)
                            ((AddComplaintAtClosingActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);
                            else if (mContext instanceof AddFMComplaintAtClosingActivity)
                            ((AddFMComplaintAtClosingActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);
                            else if (mContext instanceof AddComplaintActivity)
                            ((AddComplaintActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()));
                            else if (mContext instanceof AddFMComplaintActivity)
                            ((AddFMComplaintActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()));
                            else if (mContext instanceof ServiceJobCard_NewActivity)
                            ((ServiceJobCard_NewActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()),clickedPosition);
                            else if (mContext instanceof FMServiceJobCardDetailActivity)
                            ((FMServiceJobCardDetailActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()),clickedPosition);
                            else if (mContext instanceof FMAddNewJobAtInvoiceActivity)
                            ((FMAddNewJobAtInvoiceActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()));
                            else if (mContext instanceof AddFMServiceJobActivity)
                            ((AddFMServiceJobActivity) mContext).onItemClick((ItemDO) arrItems.get(holder.getAdapterPosition()),clickedPosition);
                    }
                });
            } else if (arrItems.get(position) instanceof ActualComplaintModel) {
                // Complaint rows react only inside the two closing-complaint activities; elsewhere
                // the listener is set but does nothing.
                holder.txtItem.setText(((ActualComplaintModel) arrItems.get(position)).ActualComplaintName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        if (mContext instanceof AddComplaintAtClosingActivity)
                            ((AddComplaintAtClosingActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);
                        else if (mContext instanceof AddFMComplaintAtClosingActivity)
                            ((AddFMComplaintAtClosingActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);
                     }
                });

            } else if (arrItems.get(position) instanceof ObservationModel) {
                // Observation rows use the same two closing-complaint hosts as complaint rows.
                holder.txtItem.setText(((ObservationModel) arrItems.get(position)).ObservationName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        if (mContext instanceof AddComplaintAtClosingActivity)
                            ((AddComplaintAtClosingActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);
                        else if (mContext instanceof AddFMComplaintAtClosingActivity)
                            ((AddFMComplaintAtClosingActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);

                    }
                });

            } else if (arrItems.get(position) instanceof DistrictsDO) {
                // District rows react only inside JobCardEditCustomerDetailsActivity.
                holder.txtItem.setText(((DistrictsDO) arrItems.get(position)).Name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        if (mContext instanceof JobCardEditCustomerDetailsActivity)
                            ((JobCardEditCustomerDetailsActivity) mContext).onItemClick(arrItems.get(holder.getAdapterPosition()),clickedPosition);
                     }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrItems.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever filtering removes rows
        // before it.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later query.
        if (genericFilter == null) {
            genericFilter = new GenericFilter();
        }
        return genericFilter;
    }

    private class GenericFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Android runs this on a worker thread; it only reads bufferlist and builds a fresh
            // list, leaving arrItems to publishResults on the UI thread.
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring test: for query "pump", an ItemDO named
            // "Hydraulic Pump" matches because "hydraulic pump" contains "pump".
            if (charSequence != null && charSequence.length() > 0) {
                List filterList = new ArrayList();
                    // The district screen is checked before clickedPosition, so there every entry
                    // is cast to DistrictsDO whatever clickedPosition holds.
                    if (mContext instanceof JobCardEditCustomerDetailsActivity) {

                        for (int i = 0; i < bufferlist.size(); i++) {
                            DistrictsDO type = (DistrictsDO) bufferlist.get(i);
                            if (type.Name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filterList.add(type);
                            }
                        }
                    }else{
                        // A clickedPosition outside 0 to 3 runs no loop, so filterList stays empty
                        // and zero matches are reported.
                        switch (clickedPosition) {
                            case 0:
                                for (int i = 0; i < bufferlist.size(); i++) {
                                    ItemDO type = (ItemDO) bufferlist.get(i);
                                    if (type.ItemName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        filterList.add(type);
                                    }
                                }

                                break;
                            case 1:
                                for (int i = 0; i < bufferlist.size(); i++) {
                                    ItemDO type = (ItemDO) bufferlist.get(i);
                                    if (type.ItemName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        filterList.add(type);
                                    }
                                }


                                break;

                            case 2:
                                for (int i = 0; i < bufferlist.size(); i++) {
                                    ActualComplaintModel data = (ActualComplaintModel) bufferlist.get(i);

                                    if (data.getActualComplaintName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        filterList.add(data);
                                    }
                                }

                                break;
                            case 3:
                                for (int i = 0; i < bufferlist.size(); i++) {
                                    ObservationModel data = (ObservationModel) bufferlist.get(i);
                                    if (data.getObservationName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        filterList.add(data);
                                    }
                                }
                                break;
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;


            } else {

                // An empty or null query returns bufferlist itself, so publishing it puts the full
                // list back by reference.
                results.count = bufferlist.size();
                results.values = bufferlist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (mContext instanceof JobCardEditCustomerDetailsActivity) {
                // Every branch assigns the same way; a non-district screen with clickedPosition
                // outside 0 to 3 keeps the old arrItems.
                arrItems = (ArrayList) filterResults.values;
            }else{
                switch (clickedPosition) {
                    case 0:
                        arrItems = (ArrayList) filterResults.values;
                        break;
                    case 1:
                        arrItems = (ArrayList) filterResults.values;
                        break;

                    case 2:
                        arrItems = (ArrayList) filterResults.values;
                        break;
                    case 3:
                        arrItems = (ArrayList) filterResults.values;
                        break;
                }

            }
            // Reports the number of visible rows to the three hosts that take it; other hosts get
            // no notice.
            if (mContext instanceof AddServiceJobActivity)
                ((AddServiceJobActivity) mContext).onFilterChange(arrItems.size());
            else if (mContext instanceof AddNewJobAtInvoiceActivity)
                ((AddNewJobAtInvoiceActivity) mContext).onFilterChange(arrItems.size());
            else if (mContext instanceof JobCardEditCustomerDetailsActivity)
                ((JobCardEditCustomerDetailsActivity) mContext).onFilterChange(arrItems.size());

            // Redraws all rows last, after arrItems and the host callback are updated.
            notifyDataSetChanged();
        }
    }

}
