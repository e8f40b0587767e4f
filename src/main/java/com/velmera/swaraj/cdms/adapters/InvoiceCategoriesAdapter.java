/*
 * Shows each invoice category as a row with its name and a check or uncheck icon taken from its
 * isSelect flag. This adapter only reads the selection state and never changes it, and reused rows
 * get their views back through a ViewHolder stored in the row's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;

import java.util.ArrayList;

public class InvoiceCategoriesAdapter extends android.widget.BaseAdapter {
    private ArrayList<InvoiceCategoryDo> arrCategories;
    private LayoutInflater inflater;
    private Context mContext;

    public InvoiceCategoriesAdapter(Context context, ArrayList<InvoiceCategoryDo> arrCategories) {
        this.arrCategories = arrCategories;
        this.mContext = context;
        // The inflater is fetched once from the system service and reused for every new row.
        this.inflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return arrCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the layout params without
            // adding the row twice.
            convertView = inflater.inflate(R.layout.listitem_instmodel,
                    parent, false);
            holder = new ViewHolder();
            holder.ivSelect = convertView
                    .findViewById(R.id.ivSelect);
            holder.tvModelName = convertView
                    .findViewById(R.id.tvModelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any error while binding is swallowed, so a reused row may keep the previous item's icon
        // or name.
        try {
            if (arrCategories.get(position).isSelect)
                holder.ivSelect.setImageResource(R.mipmap.check);
            else
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            holder.tvModelName.setText(arrCategories.get(position).categoryName);
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Reassigned on each getView call; it holds no per-row state.
     */
    private ViewHolder holder;

    public static class ViewHolder {
        ImageView ivSelect;
        TextView tvModelName;
    }
}
