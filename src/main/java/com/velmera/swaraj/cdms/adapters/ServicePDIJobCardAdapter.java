/*
 * Shows pre-delivery-inspection job card rows for a list of TractorDo objects and opens a details
 * screen when a row is tapped. The isFarmMachinery flag is set only by the three-argument
 * constructor and is false otherwise. When set, it renames the chassis column to the serial number
 * label and sends clicks to the machinery details activity instead of the tractor one. getView
 * reuses rows through a ViewHolder stored in each row's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.util.ArrayList;

public class ServicePDIJobCardAdapter extends android.widget.BaseAdapter {

    private ArrayList<TractorDo> arrLeadsDO;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared across getView calls and overwritten on each one, so it refers only to the row being
     * bound.
     */
    private ViewHolder holder;
    private PopupWindow popupWindow = new PopupWindow();
    /**
     * Screen density from the display metrics. It starts at 1.0 and is replaced in both
     * constructors.
     */
    private float pixel = 1.0f;
    boolean isFarmMachinery;

    /**
     * Two-argument form for tractor lists, with machinery mode off.
     */
    public ServicePDIJobCardAdapter(Context mContext, ArrayList<TractorDo> arrLeadsDO) {
        this.arrLeadsDO = arrLeadsDO;
        this.mContext = mContext;
        isFarmMachinery = false;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pixel = this.mContext.getResources().getDisplayMetrics().density;
    }

    public ServicePDIJobCardAdapter(Context mContext, ArrayList<TractorDo> arrLeadsDO, boolean isFarmMachinery) {
        this.arrLeadsDO = arrLeadsDO;
        this.mContext = mContext;
        this.isFarmMachinery = isFarmMachinery;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pixel = this.mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return arrLeadsDO.size();
    }

    @Override
    public Object getItem(int i) {
        return arrLeadsDO.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_pdijobcard, viewGroup, false);
            holder = new ViewHolder();

            holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);
            holder.tvChassisNumber = (TextView) convertView.findViewById(R.id.tvChassisNumber);
            holder.tvPDIJobCardNumber = (TextView) convertView.findViewById(R.id.tvPDIJobCardNumber);
            holder.tvPDIJobCardDate = (TextView) convertView.findViewById(R.id.tvPDIJobCardDate);
            holder.tvPDIDate = (TextView) convertView.findViewById(R.id.tvPDIDate);
            holder.txtChassisTitle = (TextView) convertView.findViewById(R.id.txtChassisTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips the binding step, so a recycled row keeps the texts it last showed.
        // Clicking it still passes null to the details screen.
        final TractorDo tractorDo = arrLeadsDO.get(i);
        if (tractorDo != null) {

            // The title is set only in machinery mode. Since the flag is fixed for the adapter's
            // lifetime, no recycled row needs it reset.
            if (isFarmMachinery)
                holder.txtChassisTitle.setText(mContext.getResources().getString(R.string.TEXT_SR_NO));

            holder.tvModelNumber.setText(arrLeadsDO.get(i).ModelNo);
            holder.tvChassisNumber.setText(arrLeadsDO.get(i).ChasisNo);
            holder.tvPDIDate.setText(arrLeadsDO.get(i).PDIDate);
            holder.tvPDIJobCardDate.setText(arrLeadsDO.get(i).PDIJobcardDate);
            // The job card number view shows the transport GRN number field of the item.
            holder.tvPDIJobCardNumber.setText(arrLeadsDO.get(i).TransportGRNNo);
        }

        try {
            // The listener is replaced on each bind and captures this call's item, so a recycled
            // row opens the item it now shows under the key "TractorDO".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!isFarmMachinery) {
                        Intent intent = new Intent(mContext, ServicePDIJobCardDetailsActivity.class);
                        intent.putExtra("TractorDO", tractorDo);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ServiceMachineryPDIJobCardDetailsActivity.class);
                        intent.putExtra("TractorDO", tractorDo);
                        mContext.startActivity(intent);
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvModelNumber, tvChassisNumber, tvPDIJobCardNumber, tvPDIJobCardDate, tvPDIDate, txtChassisTitle;

    }

}
