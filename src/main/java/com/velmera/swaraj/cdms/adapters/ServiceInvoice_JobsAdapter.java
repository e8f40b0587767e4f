/*
 * Fills a ListView-style list of invoice jobs, one service_invoice_jobs_cell row per JobsDo. Each
 * row shows the operation name, the job description, the net amount to two decimals and the bill
 * type name. Rows are recycled through convertView, and their ViewHolder is kept in the view tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.JobsDo;

import java.util.ArrayList;

public class ServiceInvoice_JobsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A shared field overwritten on every getView call; it only holds the holder of the row being
     * filled at that moment.
     */
    private ServiceInvoice_JobsAdapter.ViewHolder holder;
    private ArrayList<JobsDo> arrJobs;
    private Context mContext;

    public ServiceInvoice_JobsAdapter(Context mContext, ArrayList<JobsDo> arrJobs) {
        this.arrJobs = arrJobs;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrJobs.size();
    }

    @Override
    public Object getItem(int position) {
        return arrJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_invoice_jobs_cell, parent, false);
            holder = new ServiceInvoice_JobsAdapter.ViewHolder();
            holder.tvOperationCode = convertView.findViewById(R.id.tvOperationCode);
            holder.tvJobDescription = convertView.findViewById(R.id.tvJobDescription);
            holder.tvBillType = convertView.findViewById(R.id.tvBillType);
            holder.tvRate = convertView.findViewById(R.id.tvRate);
            holder.tvJobAmount = convertView.findViewById(R.id.tvJobAmount);
            holder.tvTypeOfBill = convertView.findViewById(R.id.tvTypeOfBill);
            convertView.setTag(holder);
        } else {
            holder = (ServiceInvoice_JobsAdapter.ViewHolder) convertView.getTag();
        }

        try {
            holder.tvOperationCode.setText(arrJobs.get(position).OperationCodeName);
            holder.tvJobDescription.setText(arrJobs.get(position).JobDescription);

            // Formatted with the default locale, so the decimal separator follows the device
            // setting.
            holder.tvJobAmount.setText(String.format("%.2f", Double.valueOf(arrJobs.get(position).NetAmount)));

            // Falls back to the DefaultBillTo name when no BillTypeId is set (0).
            if (arrJobs.get(position).BillTypeId != 0)
                holder.tvTypeOfBill.setText(new ServiceManagerDA().getColName("Name", arrJobs.get(position).BillTypeId, "tbl_billtypes"));
            else
                holder.tvTypeOfBill.setText(new ServiceManagerDA().getColName("Name", arrJobs.get(position).DefaultBillTo, "tbl_billtypes"));

        } catch (Exception e) {
            // Any exception here, from the number conversion or the lookup, is printed and the row
            // is still returned; fields not yet reached keep the text they held from an earlier
            // position.
            e.printStackTrace();
        }
        return convertView;

    }

    public static class ViewHolder {
        TextView title1, title2;
        TextView tvOperationCode, tvJobDescription, tvBillType, tvRate, tvJobAmount, tvTypeOfBill;
    }
}
