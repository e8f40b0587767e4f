/*
 * Supplies list rows from a list of SparesDo, one row per element in list order. Each row shows a
 * labelled part number and the part description in listitem_quickstock_spare, with child views
 * cached in a ViewHolder kept as the row's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class QuickStockSparesAdapter extends BaseAdapter {

    /**
     * Stored as passed, not copied; getCount and getItem read it at call time.
     */
    private ArrayList<SparesDo> arrSparesDoDO;

    private Context mContext;

    private ViewHolder holder;

    private LayoutInflater inflater;

    public QuickStockSparesAdapter(Context mContext, ArrayList<SparesDo> arrSparesDoDO) {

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The layout is inflated and its child views looked up only when no recycled row is given;
        // otherwise the holder is taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_quickstock_spare, parent, false);

            holder = new ViewHolder();
            holder.tvPartNo = (TextView) convertView
                    .findViewById(R.id.tvPartNo);
            holder.tvDesc = (TextView) convertView
                    .findViewById(R.id.tvDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is caught and ignored.
        try {
            // String concatenation adds the label, so PartNo "A12" shows "Part No : A12" and a
            // null PartNo shows "Part No : null".
            holder.tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
            holder.tvDesc.setText(arrSparesDoDO.get(position).PartDescription);
        } catch (Exception e) {

        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvPartNo, tvDesc;
    }
}
