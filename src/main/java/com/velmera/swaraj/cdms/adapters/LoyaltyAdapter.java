/*
 * Shows loyalty entries as rows with a name and a check or uncheck icon taken from each entry's
 * own isSelect flag, so any number of rows can appear checked. Rows are reused through a
 * ViewHolder stored as the view's tag.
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
import com.velmera.swaraj.cdms.objects.LoyaltyDo;

import java.util.ArrayList;

public class LoyaltyAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<LoyaltyDo> arrLoyaltyDos;
    private ViewHolder holder;

    public LoyaltyAdapter(Context context, ArrayList<LoyaltyDo> arrLoyaltyDos) {
        this.arrLoyaltyDos = arrLoyaltyDos;
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return arrLoyaltyDos.size();
    }

    @Override
    public Object getItem(int i) {
        return arrLoyaltyDos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
        if (vi == null) {
            vi = inflater.inflate(R.layout.listitem_instmodel, parent, false);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) vi.findViewById(R.id.ivSelect);
            holder.tvModelName = (TextView) vi.findViewById(R.id.tvModelName);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        try {
            if (arrLoyaltyDos.get(position).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }
            holder.tvModelName.setText(arrLoyaltyDos.get(position).Name);
        } catch (Exception e) {
        }
        return vi;
    }

    public static class ViewHolder {
        TextView tvModelName;
        ImageView ivSelect;
    }
}
