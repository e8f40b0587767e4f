/*
 * Backs a ListView of ItemDO rows, each showing the item name and a check or uncheck image that
 * reflects isSelect. getView inflates a row only when no recycled view is given and otherwise
 * reuses the ViewHolder stored in the view's tag. Tapping the image flips isSelect on the element
 * in the list passed to the constructor and calls notifyDataSetChanged, which redraws every row so
 * the image follows the new state.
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
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

public class CheckListMultiSelAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being built at that moment;
     * the click listener does not use it.
     */
    private ViewHolder holder;

    private ArrayList<ItemDO> arrInstModelDO;

    public CheckListMultiSelAdapter(Context context, ArrayList<ItemDO> arrVehicleData) {
        this.arrInstModelDO = arrVehicleData;
        mContext = context;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrInstModelDO.size();
    }

    @Override
    public Object getItem(int position) {

        return arrInstModelDO.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View viewList;
        // A new row is built and its views found once, then stored as the tag; a recycled row gets
        // its holder back from the tag instead of searching again.
        if (convertView == null) {
            viewList = inflater.inflate(R.layout.listitem_language, parent, false);
            holder = new ViewHolder();

            holder.ivSelect = viewList.findViewById(R.id.ivSelect);
            holder.tvItemName = viewList.findViewById(R.id.tvLanguageName);

            viewList.setTag(holder);
        } else {
            viewList = convertView;
            holder = (ViewHolder) viewList.getTag();
        }
        try {

            // Name and image are set on every call, because a recycled row still shows the values
            // of the element it held before.
            holder.tvItemName.setText(arrInstModelDO.get(position).ItemName);
            holder.ivSelect.setVisibility(View.VISIBLE);
            if (arrInstModelDO.get(position).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }
            // The listener captures the position bound for this call, so each tap toggles the
            // element at that index.
            holder.ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrInstModelDO.get(position).isSelect) {
                        arrInstModelDO.get(position).isSelect = false;
                    } else {
                        arrInstModelDO.get(position).isSelect = true;
                    }
                    // Redraws all rows so getView picks the check or uncheck image for the new
                    // isSelect value.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {

        }


        return viewList;
    }

    public static class ViewHolder {
        TextView tvItemName;
        ImageView ivSelect;
    }

}
