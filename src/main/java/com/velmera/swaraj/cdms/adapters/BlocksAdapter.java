/*
 * A ListView adapter for DistrictsDO rows, each showing a name and a check or uncheck icon taken
 * from the isSelect flag. It keeps two lists: bufferlist, a snapshot copied at construction, and
 * arrInstModelDO, the list currently shown. Two search paths both match names case-insensitively
 * against the snapshot. filter rewrites the shown list in place at once. The Filter from getFilter
 * builds a new list on a worker thread, swaps it in and reports it to the BlocksListner.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.BlocksListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlocksAdapter extends android.widget.BaseAdapter implements Filterable {
    /**
     * Tag of the row most recently built or reused in getView; rows are tagged with
     * InstModelAdapter's holder type, so tags must be cast to that type.
     */
    private InstModelAdapter.ViewHolder holder;
    private VillageFilter villageFilter;
    /**
     * Full snapshot copied at construction; neither search path changes it, so an empty query
     * always brings back every item.
     */
    private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
    private LayoutInflater inflater;
    private BlocksListner filterListner;
    /**
     * The shown list; filter clears and refills this instance, which starts as the caller's own
     * list, while publishResults swaps in a new instance.
     */
    private ArrayList<DistrictsDO> arrInstModelDO;
    private Context mContext;

    public BlocksAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO, BlocksListner filterListner) {
        this.arrInstModelDO = arrInstModelDO;
        this.mContext = context;
        this.filterListner = filterListner;
        bufferlist.addAll(arrInstModelDO);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrInstModelDO.size();
    }

    @Override
    public Object getItem(int position) {
        return arrInstModelDO.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
            holder = new InstModelAdapter.ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
            holder.llText = (LinearLayout) convertView.findViewById(R.id.llText);
            convertView.setTag(holder);
        } else {
            holder = (InstModelAdapter.ViewHolder) convertView.getTag();
        }
        // Any exception while binding is swallowed, leaving the row with whatever its recycled
        // view last displayed.
        try {
            if (arrInstModelDO.get(position).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }


            holder.tvModelName.setText(arrInstModelDO.get(position).Name);
        } catch (Exception e) {

        }

        return convertView;
    }


    public void filter(String charText) {

        // charText must not be null; it is lower-cased with the default locale, matching the names
        // lower-cased with Locale.getDefault below.
        charText = charText.toLowerCase();

        arrInstModelDO.clear();
        // An empty query restores the whole snapshot; otherwise, for example, "pur" keeps "Rampur"
        // and "PURNEA" but drops "Agra".
        if (charText.length() == 0) {
            arrInstModelDO.addAll(bufferlist);

        } else {
            for (DistrictsDO temp : bufferlist) {
                if (temp.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrInstModelDO.add(temp);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every caller shares one filter.
        if (villageFilter == null)
            villageFilter = new VillageFilter();

        return villageFilter;
    }

    public static class ViewHolder {
        ImageView ivSelect;
        TextView tvModelName;
    }

    /**
     * Our Custom Filter Class.
     */
    private class VillageFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                // We perform filtering operation
                List<DistrictsDO> filteredBlocks = new ArrayList<DistrictsDO>();

                // Matching runs against the snapshot rather than the shown list, so a query can
                // widen the results as well as narrow them.
                for (DistrictsDO block : bufferlist) {
                    if (block.Name.toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredBlocks.add(block);
                }

                results.count = filteredBlocks.size();
                results.values = filteredBlocks;

            } else {
                // If constraint(CharSequence that is received) is null or empty we output the original results
                results.count = bufferlist.size();
                // A copy of the buffer is returned, so once published the shown list and the buffer
                // stay separate instances.
                results.values = new ArrayList<DistrictsDO>(bufferlist);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Now we have to inform the adapter about the new list filtered
            arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
            // The listener receives the same instance that is now shown, so later calls to filter
            // clear and refill the listener's list too.
            filterListner.UpdateBlocksArray(arrInstModelDO);
            notifyDataSetChanged();
        }

    }
}
