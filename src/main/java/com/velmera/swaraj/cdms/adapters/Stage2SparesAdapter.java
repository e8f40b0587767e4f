/*
 * Shows a job card's spare parts in a list, one row per SparesDo with its description, name,
 * quantity and MRP, and lets the user delete a row. Rows are recycled through a ViewHolder kept in
 * the view tag. The delete icon removes the element from the list the caller passed in, so the
 * caller's own list shrinks, and notifyDataSetChanged then redraws the rows.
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
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class Stage2SparesAdapter extends BaseAdapter {
    private ArrayList<SparesDo> arrSpares;
    private Context mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;

    public Stage2SparesAdapter(Context context, ArrayList<SparesDo> arrSpares) {
        this.arrSpares = arrSpares;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public long getItemId(int i) {
        // The id is the position, so it changes when an earlier row is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_jobcard_spares, viewGroup, false);
            holder = new ViewHolder();
            holder.tvSpareName = (TextView) convertView.findViewById(R.id.tvSpareName);
            holder.tvSpareNumber = (TextView) convertView.findViewById(R.id.tvSpareNumber);
            holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            holder.tvMrp = (TextView) convertView.findViewById(R.id.tvMrp);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.tvSpareName.setText(arrSpares.get(position).PartDescription);
            holder.tvSpareNumber.setText(arrSpares.get(position).Name);
            // Concatenating with an empty string yields text whatever the field's type; a null
            // reference shows as the word null.
            holder.tvQty.setText(""+arrSpares.get(position).QTY);
            holder.tvMrp.setText(""+arrSpares.get(position).MRP);

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured when this row was last bound; the listener
                    // is replaced on each bind, so it follows the item the recycled row currently
                    // shows.
                    arrSpares.remove(position);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvSpareName,tvSpareNumber,tvQty,tvMrp;
        ImageView ivDelete,ivEdit;
    }
}
