/*
 * Lists DistrictsDO entries by name, with a check or uncheck image from each entry's isSelect. Two
 * ways narrow the list by a case-insensitive substring of the name. filter(String) rebuilds the
 * shown list in place on the calling thread. The Filter from getFilter computes a new list off the
 * main thread, then installs it and reports it to the PostsListner. Both search bufferlist, a copy
 * taken at construction, so narrowing never loses entries.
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
import com.velmera.swaraj.cdms.listners.PostsListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;
import java.util.Locale;

public class PostsAdapter extends BaseAdapter implements Filterable {

    private ArrayList<DistrictsDO> arrInstModelDO;
    /**
     * Copies the list but shares its DistrictsDO objects, so isSelect changes are seen in both
     * lists. Items added to the original list later are not picked up.
     */
    private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
    private PostsListner filterListner;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Typed as InstModelAdapter.ViewHolder to match the listitem_instmodel layout inflated in
     * getView.
     */
    private InstModelAdapter.ViewHolder holder;


    public PostsAdapter(Context mContext, ArrayList<DistrictsDO> arrInstModelDO, PostsListner filterListner) {
        this.arrInstModelDO = arrInstModelDO;
        this.mContext = mContext;
        this.filterListner = filterListner;
        bufferlist.addAll(arrInstModelDO);
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
            holder = new InstModelAdapter.ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
            holder.llText = (LinearLayout) convertView.findViewById(R.id.llText);
            // The tag holds an InstModelAdapter.ViewHolder, and the cast in the else branch
            // depends on that.
            convertView.setTag(holder);
        } else {
            holder = (InstModelAdapter.ViewHolder) convertView.getTag();
        }
        try {

            // Both branches set the image because recycled rows keep the previous row's state.
            if (arrInstModelDO.get(position).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }

            holder.tvModelName.setText(arrInstModelDO.get(position).Name);

        } catch (Exception ex) {
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView ivSelect;
        TextView tvModelName;
    }

    /**
     * charText must not be null. An empty query restores every buffered entry. Clearing
     * arrInstModelDO changes whichever list it currently refers to, which is the constructor's
     * list until publishResults replaces it. Example: "pur" keeps a name such as "Raipur".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        arrInstModelDO.clear();
        if (charText.length() == 0) {
            arrInstModelDO.addAll(bufferlist);
        } else {
            for (DistrictsDO districtName : bufferlist) {
                if (districtName.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrInstModelDO.add(districtName);
                }
            }
        }
        notifyDataSetChanged();
    }

    private VillageFilter villageFilter;

    @Override
    public Filter getFilter() {
        // Created once on first use and reused for every later filtering call.
        if (villageFilter == null)
            villageFilter = new VillageFilter();

        return villageFilter;
    }

    private class VillageFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns a fresh copy of all buffered entries, so later
            // in-place changes never touch bufferlist.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<DistrictsDO> filterList = new ArrayList<>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    if ((bufferlist.get(i).Name.toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        filterList.add(bufferlist.get(i));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = bufferlist.size();
                filterResults.values = new ArrayList<>(bufferlist);
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the reference, so later filter(String) calls clear and refill this new
            // list, and the listener receives this same instance.
            arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
            filterListner.UpdatePostsArray(arrInstModelDO);
            notifyDataSetChanged();
        }
    }

}
