/*
 * Shows warranty help entries as checkable rows, each with a check or uncheck image taken from
 * isSelect() and the text from getLanguage(). Rows reuse the listitem_instmodel layout, with a
 * holder kept in the view tag. changeDataList swaps in a new list and refreshes the view.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.WarrantyHelpDO;

import java.util.ArrayList;

public class WarrantyAdapter extends android.widget.BaseAdapter {

    private ArrayList<WarrantyHelpDO> arrInstModelDO;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Scratch holder that is reassigned on every getView call.
     */
    private ViewHolder holder;

    public WarrantyAdapter(Context context, ArrayList<WarrantyHelpDO> arrlist)
    {
        this.arrInstModelDO=arrlist;
        this.mContext=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated and looked up; recycled rows take their holder back from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_instmodel, parent, false);

            holder = new ViewHolder();
            holder.ivSelect=(ImageView)convertView.findViewById(R.id.ivSelect);
            holder.tvModelName=(TextView)convertView.findViewById(R.id.tvModelName);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // If binding throws, the exception is printed and the row is returned showing whatever its
        // views already held.
        try{
            if(arrInstModelDO.get(position).isSelect())
            {
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            else
            {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }
            holder.tvModelName.setText(arrInstModelDO.get(position).getLanguage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }
    public static class ViewHolder {
        TextView tvModelName;
        ImageView ivSelect;
        LinearLayout llText;
    }

    /**
     * Replaces the shown list by reference rather than copying it, so later changes the caller
     * makes to arrList appear on the next refresh.
     */
    public void changeDataList(ArrayList<WarrantyHelpDO> arrList)
    {
        this.arrInstModelDO=arrList;
        notifyDataSetChanged();
    }

}
