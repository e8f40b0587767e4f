/*
 * Supplies list rows from a list of SparesSplitDo, one row per element in list order. Each row
 * shows branch name, city and stock, with a village or address icon chosen by IsShowroom. A row is
 * inflated from listitem_partavailability only when no recycled view is offered, and its child
 * views are cached in a ViewHolder kept as the view's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.SparesSplitDo;

import java.util.ArrayList;

public class QuickStockAvailabilityAdapter extends BaseAdapter {

    /**
     * Stored as passed, not copied, so the caller's later changes to this list show up once the
     * list view is told the data changed.
     */
    private ArrayList<SparesSplitDo> arrSparesDoDO;

    private Context mContext;

    private ViewHolder holder;

    private LayoutInflater inflater;

    public QuickStockAvailabilityAdapter(Context mContext, ArrayList<SparesSplitDo> arrSparesDoDO) {

        this.arrSparesDoDO = arrSparesDoDO;

        this.mContext = mContext;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSparesDoDO.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSparesDoDO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an entry's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no recycled view, the row is inflated and its child views are looked up once. A
        // recycled view brings its holder back through the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_partavailability, parent, false);

            holder = new ViewHolder();
            holder.ivImage=convertView.findViewById(R.id.ivImage);
            holder.tvBranchName = (TextView) convertView
                    .findViewById(R.id.tvBranchName);
            holder.tvArea = (TextView) convertView
                    .findViewById(R.id.tvArea);
            holder.tvStock = (TextView) convertView
                    .findViewById(R.id.tvStock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while filling the row is caught and ignored, and the row is still
        // returned.
        try {
            holder.tvBranchName.setText(arrSparesDoDO.get(position).BranchName);
            holder.tvArea.setText(arrSparesDoDO.get(position).City);
            holder.tvStock.setText(arrSparesDoDO.get(position).Stock);
            // Only "Y", in either letter case, picks the village icon; any other value picks the
            // address icon.
            if(arrSparesDoDO.get(position).IsShowroom.equalsIgnoreCase("Y")){
                holder.ivImage.setImageResource(R.mipmap.village);
            }else{
                holder.ivImage.setImageResource(R.mipmap.address);
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivImage;
        TextView tvBranchName, tvArea, tvStock;
    }
}
