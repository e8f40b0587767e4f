/*
 * Adapter for a ListView of ComplaintDo entries using the listitem_stage2_job row layout. getView
 * inflates a row only when no recycled convertView is given and caches its text and image views in
 * a ViewHolder stored as the view tag. On reuse it reads the holder back from the tag instead of
 * looking the views up again.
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
import com.velmera.swaraj.cdms.objects.ComplaintDo;

import java.util.ArrayList;

public class ServiceJobCardStage2JobsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A shared field overwritten on each getView call, pointing at the holder of the row just
     * handled.
     */
    private ServiceJobCardStage2JobsAdapter.ViewHolder holder;
    private ArrayList<ComplaintDo> arrComplaints;
    private Context mContext;

    public ServiceJobCardStage2JobsAdapter(Context mContext, ArrayList<ComplaintDo> arrComplaints) {
        this.arrComplaints = arrComplaints;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrComplaints.size();
    }

    @Override
    public Object getItem(int position) {
        return arrComplaints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating with attachToRoot false lets the ListView add the row itself; findViewById
        // runs only here, once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_stage2_job, parent, false);
            holder = new ServiceJobCardStage2JobsAdapter.ViewHolder();
            holder.tvOperationCode = convertView.findViewById(R.id.tvOperationCode);
            holder.tvJobDesc = convertView.findViewById(R.id.tvJobDesc);
            holder.tvSubjectName = convertView.findViewById(R.id.tvSubjectName);
            holder.tvOEItemtype = convertView.findViewById(R.id.tvOEItemtype);
            holder.ivDelete = convertView.findViewById(R.id.ivDelete);
            holder.ivEdit = convertView.findViewById(R.id.ivEdit);
            convertView.setTag(holder);
        } else {
            holder = (ServiceJobCardStage2JobsAdapter.ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; each row's tag carries its own instance.
     */
    public static class ViewHolder {
        TextView tvOperationCode, tvJobDesc, tvSubjectName, tvOEItemtype;
        ImageView ivDelete, ivEdit;
    }
}
