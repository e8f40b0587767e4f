/*
 * Fills a ListView-style list of sublet jobs, one service_invoice_sublet_cell row per JobsDo. Each
 * row shows the name, the bill number, the total value and the bill type name. Rows are recycled
 * through convertView, with the ViewHolder stored in the view tag.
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

public class ServiceInvoice_SubletAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A shared field overwritten on every getView call; it refers only to the holder of the row
     * currently being filled.
     */
    private ServiceInvoice_SubletAdapter.ViewHolder holder;
    private ArrayList<JobsDo> arrJobs;
    private Context mContext;

    public ServiceInvoice_SubletAdapter(Context mContext, ArrayList<JobsDo> arrJobs) {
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
        // The position is used as the id, so an id follows the slot rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_invoice_sublet_cell, parent, false);
            holder = new ServiceInvoice_SubletAdapter.ViewHolder();
            holder.tvSubletName = convertView.findViewById(R.id.tvSubletName);
            holder.tvBillNumber = convertView.findViewById(R.id.tvBillNumber);
            holder.tvSubletAmount = convertView.findViewById(R.id.tvSubletAmount);
            holder.tvTypeOfBill = convertView.findViewById(R.id.tvTypeOfBill);
            convertView.setTag(holder);
        } else {
            holder = (ServiceInvoice_SubletAdapter.ViewHolder) convertView.getTag();
        }

        try {
            holder.tvSubletName.setText(arrJobs.get(position).OperationCodeName);
            // An empty bill number shows N/A instead.
            if (!arrJobs.get(position).BillNumber.equalsIgnoreCase(""))
                holder.tvBillNumber.setText(arrJobs.get(position).BillNumber);
            else
                holder.tvBillNumber.setText("N/A");

            // Only a blank value or exactly "0" becomes 0; other values such as "0.00" or "250.5"
            // are shown as stored, without formatting.
            if (!arrJobs.get(position).TotalValue.equalsIgnoreCase("") && !arrJobs.get(position).TotalValue.equalsIgnoreCase("0"))
                holder.tvSubletAmount.setText(arrJobs.get(position).TotalValue);
            else
                holder.tvSubletAmount.setText("0");

            // A BillTypeId of 0 means unset, so the DefaultBillTo name is shown.
            if (arrJobs.get(position).BillTypeId != 0)
                holder.tvTypeOfBill.setText(new ServiceManagerDA().getColName("Name", arrJobs.get(position).BillTypeId, "tbl_billtypes"));
            else
                holder.tvTypeOfBill.setText(new ServiceManagerDA().getColName("Name", arrJobs.get(position).DefaultBillTo, "tbl_billtypes"));

        } catch (Exception e) {
        }
        // Exceptions above are discarded without logging, and the row is returned with any fields
        // not yet reached still holding recycled text.
        return convertView;

    }

    public static class ViewHolder {
        TextView tvSubletName, tvBillNumber, tvSubletAmount, tvTypeOfBill;
    }
}
