/*
 * Lists installation models with a checked or unchecked icon and lets the user narrow them by
 * name. bufferlist is a copy of the starting list made in the constructor and is the source for
 * both search paths: filter() refills the displayed list in place, while ModelFilter builds a new
 * list and hands it to the ModelListner. Both lists hold the same InstModelDO objects, so a
 * selection flag set on an item survives filtering.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.InstModelDO;

import java.util.ArrayList;
import java.util.Locale;

public class InstModelAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    /**
     * The list being shown; at first it is the caller's own list, so filter() clearing it also
     * clears the caller's list, until ModelFilter replaces this reference with its own result.
     */
    private ArrayList<InstModelDO> arrInstModelDO;
    /**
     * Snapshot taken in the constructor; items added to the caller's list later never appear in
     * search results.
     */
    private ArrayList<InstModelDO> bufferlist = new ArrayList<InstModelDO>();
    private Context mContext;
    private ViewHolder holder;
    private ModelFilter modelFilter;

    private ModelListner modelListner;

    public InstModelAdapter(Context mContext, ArrayList<InstModelDO> arrayList, ModelListner listner) {
        this.arrInstModelDO = arrayList;
        this.mContext = mContext;
        this.bufferlist.addAll(arrayList);
        this.modelListner=listner;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrInstModelDO.size();
    }

    @Override
    public Object getItem(int i) {
        return arrInstModelDO.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
            holder = new InstModelAdapter.ViewHolder();
            holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
            holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
            view.setTag(holder);

        } else {
            holder = (InstModelAdapter.ViewHolder) view.getTag();
        }
        try {
           // Sets the icon from the model's isSelect flag on both branches, so a recycled row
           // never keeps the previous row's icon.
           if (arrInstModelDO.get(i).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            } else {
               holder.ivSelect.setImageResource(R.mipmap.uncheck);
          }

            holder.tvModelName.setText(arrInstModelDO.get(i).ModelName);
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (modelFilter == null) {
            modelFilter = new ModelFilter();
        }
        return modelFilter;
    }

    public void filter(String charText) {
        // Runs on the calling thread, edits arrInstModelDO in place and does not call
        // modelListner. Example: text "MX" over models "MX 250" and "DX 300" keeps only "MX 250";
        // empty text restores all of bufferlist.
        charText = charText.toLowerCase();
        arrInstModelDO.clear();
        if (charText.length() == 0) {
            arrInstModelDO.addAll(bufferlist);
        } else {
            for (InstModelDO entry : bufferlist) {
                if (entry.ModelName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrInstModelDO.add(entry);
                }
            }
        }
        notifyDataSetChanged();
    }


    public static class ViewHolder {
        LinearLayout llText;
        ImageView ivSelect;
        TextView tvModelName;
    }

    private class ModelFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            if (charSequence != null && charSequence.length() > 0) {


                ArrayList<InstModelDO> filterList = new ArrayList<InstModelDO>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    InstModelDO type = bufferlist.get(i);
                    if (type.ModelName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filterList.add(type);
                    }
                }


                results.count = filterList.size();
                results.values = filterList;


            } else {

                // A null or empty query returns a copy of bufferlist.
                results.count = bufferlist.size();
                results.values = new ArrayList<InstModelDO>(bufferlist);
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            {
                // Replaces the displayed list with the filter result and passes that same list to
                // the listener before redrawing.
                arrInstModelDO = (ArrayList<InstModelDO>)filterResults.values;
                modelListner.UpdateModelArray(arrInstModelDO);
                notifyDataSetChanged();

            }
        }
    }
}
