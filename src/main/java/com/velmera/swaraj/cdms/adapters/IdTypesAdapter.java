/*
 * Feeds a list of plain strings into an AdapterView, one row per string, using the model-picker
 * row layout but filling only the text. getView inflates a row once and keeps its ViewHolder in
 * the view tag, so recycled rows skip the findViewById lookups.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;

import java.util.ArrayList;

public class IdTypesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> arrIdTypes;
    private Context mContext;
    /**
     * Holder of the row getView handled last; each row's own holder lives in its view tag.
     */
    private ViewHolder holder;

    public IdTypesAdapter(Context mContext, ArrayList<String> arrayList) {
        this.arrIdTypes = arrayList;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrIdTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return arrIdTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
            holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // Any exception while setting the text is swallowed, and the row keeps whatever text
            // it showed before.
            holder.tvModelName.setText(arrIdTypes.get(i));
        } catch (Exception e) {
        }
        return view;
    }


    public static class ViewHolder {
        LinearLayout llText;
        ImageView ivSelect;
        TextView tvModelName;
    }
}
