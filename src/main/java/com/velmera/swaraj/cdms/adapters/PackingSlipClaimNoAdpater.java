/*
 * Shows a single-choice list of claim numbers, each a map read through its "claimNumber" key. The
 * row whose index equals selectedPosition gets a check image and every other row an uncheck image.
 * updateList replaces the list and redraws, and getClaimNoByPosition hands back the map at an
 * index.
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
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;

import java.util.ArrayList;
import java.util.HashMap;

public class PackingSlipClaimNoAdpater extends BaseAdapter {

    private Context mContext;
    private int mFrom;
    /**
     * Set once in the constructor and never changed in this class, so the same index stays checked
     * across redraws. A value outside 0 to size-1 leaves every row unchecked.
     */
    int selectedPosition;
    private LayoutInflater inflater;
    ArrayList<HashMap<String, String>> claimNos;
    private ItemDOFilterListner filterListner;
    /**
     * Shared by all getView calls and reassigned on each one.
     */
    ViewHolder holder;

    public PackingSlipClaimNoAdpater(Context mContext, ArrayList<HashMap<String, String>> claimNos, int from, int selectedPosition) {
        this.mContext = mContext;
        this.mFrom = mFrom;
        this.claimNos = claimNos;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return claimNos.size();
    }

    @Override
    public Object getItem(int i) {
        return claimNos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_itemsearch, parent, false);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because the layout is shared with other lists.
        holder.ivSelect.setVisibility(View.VISIBLE);

        // Both branches set an image because a recycled row keeps whatever image it showed last.
        if (selectedPosition == position) {
            holder.ivSelect.setImageResource(R.mipmap.check);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.uncheck);
        }

        // A map without the "claimNumber" key yields null here.
        holder.tvItemName.setText(claimNos.get(position).get("claimNumber"));

        return convertView;
    }

    /**
     * The check is tied to an index, so after an update it marks whatever entry now sits at
     * selectedPosition.
     */
    public void updateList(ArrayList<HashMap<String, String>> claimNos) {
        this.claimNos = claimNos;
        notifyDataSetChanged();
    }

    /**
     * Uses ArrayList.get, so an index outside the list throws IndexOutOfBoundsException.
     */
    public HashMap<String, String> getClaimNoByPosition(int position) {
        return claimNos.get(position);
    }


    public class ViewHolder {
        ImageView ivSelect;
        TextView tvItemName;
    }

}
