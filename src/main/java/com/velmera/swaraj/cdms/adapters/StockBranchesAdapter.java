/*
 * Lists stock branches, one row per DistrictsDO showing its name, city and code, and opens
 * AddSparesActivity for the tapped branch. Rows reuse a ViewHolder stored as the view tag. The
 * flag given to the constructor is forwarded unchanged with every launch, together with the
 * branch's Id and Name.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddSparesActivity;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class StockBranchesAdapter extends BaseAdapter {
    private ArrayList<DistrictsDO> arrDealers;
    private Context mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Passed through to AddSparesActivity under the extra key flag; this adapter does not read it
     * for anything else.
     */
    private String flag;

    public StockBranchesAdapter(Context context, ArrayList<DistrictsDO> arrDealers,String flag) {
        this.arrDealers = arrDealers;
        mContext = context;
        this.flag = flag;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrDealers.size();
    }

    @Override
    public Object getItem(int i) {
        return arrDealers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_stock_branch, viewGroup, false);
            holder = new ViewHolder();
            holder.tvBranchName = (TextView) convertView.findViewById(R.id.tvBranchName);
            holder.tvBranchLocation = (TextView) convertView.findViewById(R.id.tvBranchLocation);
            holder.tvBranchCode = (TextView) convertView.findViewById(R.id.tvBranchCode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.tvBranchName.setText(arrDealers.get(position).Name);
            holder.tvBranchLocation.setText(arrDealers.get(position).City);
            holder.tvBranchCode.setText(arrDealers.get(position).Code);

            // The click listener is set again on each bind because recycled rows move between
            // positions; the final position it captures is the one this row currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddSparesActivity.class);
                    intent.putExtra("BranchId", arrDealers.get(position).Id);
                    intent.putExtra("BranchName", arrDealers.get(position).Name);
                    intent.putExtra("flag", flag);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // An exception while binding is only printed, so the row may keep the text and click
            // target of the item it showed before.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvBranchName,tvBranchLocation,tvBranchCode;
    }
}
