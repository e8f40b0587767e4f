/*
 * Backs a checkable, searchable list of villages, where each row shows a check or uncheck image
 * from the item's isSelect flag and the village name. The constructor copies the incoming list
 * into bufferlist, which then serves as the full set that both search paths read. filter(String)
 * rebuilds the shown list in place and refreshes at once. The Filter from getFilter() instead
 * builds a fresh list, swaps it in and hands it to the FilterListner. Rows come from the
 * listitem_instmodel layout and are recycled through a holder stored as the view tag.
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
import com.velmera.swaraj.cdms.listners.FilterListner;
import com.velmera.swaraj.cdms.objects.VillageDO;

import java.util.ArrayList;
import java.util.Locale;

public class VillagesAdapter extends android.widget.BaseAdapter implements Filterable{

    /**
     * The list the adapter shows. It starts as the caller's own list, so changes made by
     * filter(String) are seen by the caller until publishResults replaces it with a new list.
     */
    private ArrayList<VillageDO> arrInstModelDO;
    /**
     * Snapshot of every village, taken in the constructor. Neither search path writes to it, so
     * clearing the shown list never loses items.
     */
    private ArrayList<VillageDO> bufferlist = new ArrayList<VillageDO>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Scratch reference that is reset on every getView call and holds no state between rows.
     */
    private InstModelAdapter.ViewHolder holder;
    private VillageFilter villageFilter;
    private FilterListner filterListner;

    public VillagesAdapter(Context context, ArrayList<VillageDO> arrlist, FilterListner filterListner)
    {
        this.arrInstModelDO=arrlist;
        this.mContext=context;
        this.filterListner=filterListner;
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
        // Ids are positions in the current filtered list, so the same village can get a different
        // id after a search.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its child views looked up only when there is no recycled view.
        // Recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_instmodel, parent, false);

            holder = new InstModelAdapter.ViewHolder();
            holder.ivSelect=(ImageView)convertView.findViewById(R.id.ivSelect);
            holder.tvModelName=(TextView)convertView.findViewById(R.id.tvModelName);
            holder.llText=(LinearLayout) convertView.findViewById(R.id.llText);

            convertView.setTag(holder);
        }
        else
        {
            holder = (InstModelAdapter.ViewHolder) convertView.getTag();
        }
        try{
            // Both branches set an image, so a recycled row does not keep the previous item's
            // check state.
            if(arrInstModelDO.get(position).isSelect)
            {
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            else
            {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }
            holder.tvModelName.setText(arrInstModelDO.get(position).Name);
        }
        catch (Exception e)
        {
        }
        return convertView;
    }

    /**
     * Matches a case-insensitive substring against bufferlist and updates the shown list in place;
     * charText must not be null. An empty string restores every village, and for example "pur"
     * keeps "Rampur" and "Sultanpur".
     */
    public void filter(String charText) {
        // Lowercased with the default locale, the same locale used on each name below.
        charText = charText.toLowerCase();
        arrInstModelDO.clear();
        if (charText.length() == 0) {
            arrInstModelDO.addAll(bufferlist);
        } else {
            for (VillageDO wp : bufferlist) {
                if (wp.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrInstModelDO.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and returned on every later call.
        if (villageFilter == null) {
            villageFilter = new VillageFilter();
        }

        return villageFilter;
    }

    private class VillageFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns a copy of bufferlist. After publishing,
            // the shown list and the buffer are still separate lists.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<VillageDO> filterList = new ArrayList<VillageDO>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    // Uses the same case-insensitive substring test as filter(String), and
                    // lowercases the constraint again on every pass.
                    if ( (bufferlist.get(i).Name.toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        filterList.add(bufferlist.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = bufferlist.size();
                results.values = new ArrayList<VillageDO>(bufferlist);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The shown list becomes the list built in performFiltering, so later filter(String)
            // calls clear and refill that list rather than the caller's original.
            arrInstModelDO = (ArrayList<VillageDO>) results.values;
            // The listener receives the same list object the adapter now shows, before the views
            // refresh.
            filterListner.UpdateArray(arrInstModelDO);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        ImageView ivSelect;
        TextView tvModelName;
    }
}
