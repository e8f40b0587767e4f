/*
 * Lists workshop job cards, showing each card's customer name, job card number, chassis number and
 * date in a recycled row. Tapping a row opens WorkshopIssueDetails and passes that row's TractorDo
 * as a serializable extra under the key "object".
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.WorkshopIssueDetails;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.io.Serializable;
import java.util.ArrayList;

public class Workshop_Jobcard_Adapter extends android.widget.BaseAdapter {

    private ArrayList<TractorDo> arrJobCards;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Scratch holder that is reassigned on every getView call.
     */
    private ViewHolder holder;

    public Workshop_Jobcard_Adapter(Context context, ArrayList<TractorDo> arrlist) {
        this.arrJobCards = arrlist;
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return arrJobCards.size();
    }

    @Override
    public Object getItem(int position) {
        return arrJobCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated and looked up; recycled rows take their holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_workshop_jobcard, parent, false);

            holder = new ViewHolder();
            holder.tvJobCardCustomerName = (TextView) convertView.findViewById(R.id.tvJobCardCustomerName);
            holder.tvJobcardNumber = (TextView) convertView.findViewById(R.id.tvJobcardNumber);
            holder.tvChassisno = (TextView) convertView.findViewById(R.id.tvChassisno);
            holder.tvJobcardDate = (TextView) convertView.findViewById(R.id.tvJobcardDate);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.tvJobCardCustomerName.setText(arrJobCards.get(position).CustomerName);
            holder.tvJobcardNumber.setText(arrJobCards.get(position).JobCardNumber);
            holder.tvChassisno.setText(arrJobCards.get(position).ChasisNo);
            holder.tvJobcardDate.setText(arrJobCards.get(position).JobCardDate);

            // The listener is replaced on each bind, so a recycled row always opens the item at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentCustomer = new Intent(mContext, WorkshopIssueDetails.class);
                    // TractorDo must implement Serializable, or this cast throws when the row is
                    // tapped.
                    intentCustomer.putExtra("object", (Serializable) arrJobCards.get(position));
                    // No FLAG_ACTIVITY_NEW_TASK is set, so the adapter's context is expected to be
                    // an Activity.
                    mContext.startActivity(intentCustomer);
                }
            });

        }
        catch (Exception e)
        {
        }
        return convertView;
    }
    public static class ViewHolder {
        TextView tvJobcardNumber;
        TextView tvJobCardCustomerName;
        TextView tvChassisno;
        TextView tvJobcardDate;
    }
}
