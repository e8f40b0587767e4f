/*
 * Shows spare parts in a pick list with a radio icon, part name, number, stock and MRP, and
 * narrows the list by text search. bufferlist is a snapshot of every part taken at construction,
 * and arrSpares is what is shown; both filtering paths read from bufferlist and change only
 * arrSpares. The Filter path does the matching off the UI thread, swaps in a new list and reports
 * it through SparesDoFilterListner so the caller can follow the visible items.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.SparesDoFilterListner;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;
import java.util.Locale;

public class JobCard_SparePartsAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private ArrayList<SparesDo> arrSpares;
    /**
     * Holds the same SparesDo objects as the original list, so a change to an item's fields, such
     * as isSelect, shows through both lists.
     */
    private ArrayList<SparesDo> bufferlist = new ArrayList<>();
    private SparesDoFilterListner filterListner;
    private ItemDOFilter itemDOFilter;

    public JobCard_SparePartsAdapter(final Context context, final ArrayList<SparesDo> arr, SparesDoFilterListner filterListner) {
        // At first arrSpares is the caller's own list, so filter(String) below clears and refills
        // that list in place.
        this.arrSpares = arr;
        this.mContext = context;
        this.filterListner = filterListner;
        this.bufferlist.addAll(arr);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSpares.size();
    }

    @Override
    public Object getItem(int i) {
        return arrSpares.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.listitem_popup_partnumber, viewGroup, false);
            holder = new ViewHolder();

            holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
            holder.tvPartName = (TextView) view.findViewById(R.id.tvPartName);
            holder.tvPartNumber = (TextView) view.findViewById(R.id.tvPartNumber);
            holder.tvStock = (TextView) view.findViewById(R.id.tvStock);
            holder.tvMrp = (TextView) view.findViewById(R.id.tvMrp);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding is swallowed, and the row is returned with whatever its
        // views already held.
        try {
            if (arrSpares.get(position).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.radio_on);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.radio_off);
            }

            holder.tvPartName.setText(arrSpares.get(position).PartDescription);

            holder.tvPartNumber.setText(arrSpares.get(position).Name);

            holder.tvStock.setText("Current QTY : " + arrSpares.get(position).StockUnits);

            holder.tvMrp.setText("MRP : " + arrSpares.get(position).MRP);
        } catch (Exception e) {
        }
        return view;
    }

    public static class ViewHolder {
        ImageView ivSelect;
        TextView tvPartNumber;
        TextView tvPartName;
        TextView tvMrp;
        TextView tvStock;
    }

    /**
     * Filters synchronously on partName alone, in lower case. An empty string restores every
     * buffered part; otherwise the parts whose name contains the text are kept, in buffer order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        arrSpares.clear();

        if (charText.length() == 0) {
            arrSpares.addAll(bufferlist);
        } else {
            for (SparesDo sparesDo : bufferlist) {
                if (sparesDo.partName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrSpares.add(sparesDo);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later call.
        if (itemDOFilter == null) {
            itemDOFilter = new ItemDOFilter();
        }
        return itemDOFilter;
    }

    private class ItemDOFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterItemDOName) {
            FilterResults results = new FilterResults();
            if (filterItemDOName != null && filterItemDOName.length() > 0) {
                ArrayList<SparesDo> filterList = new ArrayList<>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    if ((bufferlist.get(i).Name.toLowerCase()).contains(filterItemDOName.toString().toLowerCase())
                            || (bufferlist.get(i).Code.toLowerCase()).contains(filterItemDOName.toString().toLowerCase())
                            || (bufferlist.get(i).PartDescription.toLowerCase()).contains(filterItemDOName.toString().toLowerCase())) {
                        SparesDo sodo = bufferlist.get(i);
                        filterList.add(sodo);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty or null constraint publishes a copy of bufferlist, so
                // arrSpares and bufferlist stay separate lists.
                results.count = bufferlist.size();
                results.values = new ArrayList<>(bufferlist);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The visible list is replaced by the result list rather than refilled, so after the
            // first publish arrSpares is no longer the caller's list; UpdateArray hands the new
            // list to the listener before the rows refresh.
            arrSpares = (ArrayList<SparesDo>) results.values;
            filterListner.UpdateArray(arrSpares);
            notifyDataSetChanged();
        }
    }

}
