/*
 * Binds a list of district records to list rows that each show a name and a check or uncheck icon.
 * Rows are inflated once and then reused, with their child views cached in a ViewHolder kept as
 * the row's tag.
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
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class DistrictsAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<DistrictsDO> arrDistrictsDOs = null;
    private ViewHolder holder;
    public DistrictsAdapter(Context con,ArrayList<DistrictsDO> aDOs){
        arrDistrictsDOs = aDOs;
        this.mContext = con;
        // The inflater is fetched once here so that getView can reuse it for every new row.
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrDistrictsDOs.size();
    }

    @Override
    public Object getItem(int i) {
        return arrDistrictsDOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id only stays tied to a district while the list
        // order is unchanged.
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
        try{
            // The unchecked icon is set first because a reused row may still show the check from
            // the district it held before; only selected districts then switch it back to checked.
            holder.ivSelect.setImageResource(R.mipmap.uncheck);
            if(arrDistrictsDOs.get(i).isSelect){
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            holder.tvModelName.setText(arrDistrictsDOs.get(i).Name);
        }catch (Exception e){

        }

        return view;
    }

    public static class ViewHolder {
        ImageView ivSelect;
        TextView tvModelName;

    }
}
