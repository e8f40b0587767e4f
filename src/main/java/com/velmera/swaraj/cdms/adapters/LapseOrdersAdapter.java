/*
 * Lists lapse orders with their number, date, ordered quantity and received quantity, and opens
 * the order summary screen when a row is tapped. Rows are reused through a ViewHolder tag. The
 * tapped OrdersDo and the isFM flag travel to the next activity as intent extras.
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
import com.velmera.swaraj.cdms.activities.LapseOrder_OrderSummary;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;

import java.io.Serializable;
import java.util.ArrayList;

public class LapseOrdersAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<OrdersDo> arrOrders;
    private ViewHolder holder;
    /**
     * Passed unchanged to LapseOrder_OrderSummary under the key JsonTags.IS_FM.name().
     */
    boolean isFM;

    public LapseOrdersAdapter(Context context, ArrayList<OrdersDo> arrOrders, boolean isFM) {
        this.arrOrders = arrOrders;
        this.mContext = context;
        this.isFM = isFM;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return arrOrders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View vi = v;
        if (vi == null) {
            vi = inflater.inflate(R.layout.listitem_lapseorders, parent, false);
            holder = new ViewHolder();
            holder.tvOrderNo = (TextView) vi.findViewById(R.id.tvOrderNo);
            holder.tvOrderDate = (TextView) vi.findViewById(R.id.tvOrderDate);
            holder.tvOrderedItems = (TextView) vi.findViewById(R.id.tvOrderedItems);
            holder.tvReceivedItems = (TextView) vi.findViewById(R.id.tvReceivedItems);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        try {
            holder.tvOrderNo.setText(arrOrders.get(position).PurchaseOrderNo);
            holder.tvOrderDate.setText(arrOrders.get(position).OrderDate);
            // Joining with an empty string makes setText receive text. If the quantity is an int,
            // passing it bare would select setText(int), which looks up a string resource instead.
            holder.tvOrderedItems.setText("" + arrOrders.get(position).TotalQty);
            holder.tvReceivedItems.setText("" + arrOrders.get(position).ReceivedQty);
            // The listener is set again on every bind, so a recycled row opens the order at its
            // current position rather than the one it first showed. The order is cast to
            // Serializable for the "object" extra, so OrdersDo must implement it.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LapseOrder_OrderSummary.class);
                    intent.putExtra("object", (Serializable) arrOrders.get(position));
                    intent.putExtra(JsonTags.IS_FM.name(), isFM);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    public static class ViewHolder {
        TextView tvOrderNo, tvOrderDate, tvOrderedItems, tvReceivedItems;
    }
}
