/*
 * Supplies list rows from a list of GRNDo, one row per element in list order, each showing GRN
 * type, number, date, quantity, balance quantity and selling price in listitem_stocksplit. The six
 * child views are looked up once per inflated row and kept in a ViewHolder stored as the row's
 * tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.GRNDo;

import java.util.ArrayList;

public class QuickStockStockSplitAdapter extends BaseAdapter {

    private ArrayList<GRNDo> arrSparesDoDO;

    private Context mContext;

    /**
     * Holds the holder of the row bound last and is reassigned on every getView call.
     */
    private ViewHolder holder;

    private LayoutInflater inflater;

    public QuickStockStockSplitAdapter(Context mContext, ArrayList<GRNDo> arrSparesDoDO) {

        this.arrSparesDoDO = arrSparesDoDO;

        this.mContext = mContext;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSparesDoDO.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSparesDoDO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no recycled row, listitem_stocksplit is inflated and its six views are cached;
        // otherwise the holder is fetched from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_stocksplit, parent, false);

            holder = new ViewHolder();
            holder.tvGrnType = (TextView) convertView
                    .findViewById(R.id.tvGrnType);
            holder.tvGRNNo = (TextView) convertView
                    .findViewById(R.id.tvGRNNo);
            holder.tvGRNDate = (TextView) convertView
                    .findViewById(R.id.tvGRNDate);
            holder.tvGrnQty = (TextView) convertView
                    .findViewById(R.id.tvGrnQty);
            holder.tvBalQty = (TextView) convertView
                    .findViewById(R.id.tvBalQty);
            holder.tvSellingPrice = (TextView) convertView
                    .findViewById(R.id.tvSellingPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fields are set top to bottom. An exception at any one is caught and ignored, and the
        // fields after it are not set for this row.
        try {
            holder.tvGrnType.setText(arrSparesDoDO.get(position).GRNType);
            holder.tvGRNNo.setText(arrSparesDoDO.get(position).GRNNo);
            holder.tvGRNDate.setText(arrSparesDoDO.get(position).GRNDate);
            holder.tvGrnQty.setText(arrSparesDoDO.get(position).GRNQty);
            holder.tvBalQty.setText(arrSparesDoDO.get(position).BalQty);
            holder.tvSellingPrice.setText(arrSparesDoDO.get(position).SellPrice);
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter and live only as row tags.
     */
    public static class ViewHolder {
        TextView tvGrnType, tvGRNNo, tvGRNDate, tvGrnQty, tvBalQty, tvSellingPrice;
    }
}
