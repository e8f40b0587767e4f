/*
 * Feeds a list view with spare-part rows that the user can tick on or off. getView inflates a row
 * layout once and caches its child views in a ViewHolder kept as the row's tag. Later calls rebind
 * recycled rows from the SparesDo at that position. Tapping the tick icon or the row flips that
 * item's isSelect in the list the caller passed in, then calls notifyDataSetChanged, so the list
 * runs getView again and redraws the icon from the flag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class ScanSparePartsAdapter  extends android.widget.BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the holder of the row bound most recently and is overwritten on every getView call, so
     * the click listeners read the data list by position rather than through this field.
     */
    private ScanSparePartsAdapter.ViewHolder holder;
    private ArrayList<SparesDo> arrSparesDoDO;
    private Context mContext;

    public ScanSparePartsAdapter(Context mContext, ArrayList<SparesDo> arrSparesDoDO) {
        this.arrSparesDoDO = arrSparesDoDO;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return arrSparesDoDO.size();
    }

    public Object getItem(int i) {
        return arrSparesDoDO.get(i);
    }

    public long getItemId(int i) {
        // Ids are just positions; nothing here ties an id to a particular part.
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_store_addspareparts, parent, false);
            holder = new ScanSparePartsAdapter.ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            holder.tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
            holder.tvSupplierName = (TextView) convertView.findViewById(R.id.tvSupplierName);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.tvMRP = (TextView) convertView.findViewById(R.id.tvMRP);
            holder.tvStockUnits = (TextView) convertView.findViewById(R.id.tvStockUnits);
            holder.tvHsnCode = (TextView)convertView.findViewById(R.id.tvHsnCode);
            convertView.setTag(holder);
        } else {
            holder = (ScanSparePartsAdapter.ViewHolder) convertView.getTag();
        }
        try {
            // Both branches set an icon because a recycled row may still show the previous item's
            // tick state.
            if (arrSparesDoDO.get(position).isSelect) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            else {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }


            holder.ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(arrSparesDoDO.get(position).isSelect){
                        arrSparesDoDO.get(position).isSelect = false;
                    }
                    else{
                        arrSparesDoDO.get(position).isSelect = true;
                    }
                    notifyDataSetChanged();
                }
            });

            // The row toggles the same flag as the icon, so a tap anywhere on the row selects or
            // deselects the part.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(arrSparesDoDO.get(position).isSelect){
                        arrSparesDoDO.get(position).isSelect = false;
                    }
                    else{
                        arrSparesDoDO.get(position).isSelect = true;
                    }
                    notifyDataSetChanged();
                }
            });


            holder.tvPartNo.setText("Part No : "+arrSparesDoDO.get(position).PartNo);
            holder.tvSupplierName.setText(" : "+arrSparesDoDO.get(position).SupplierName);
            holder.tvDesc.setText(arrSparesDoDO.get(position).PartDescription);
            holder.tvMRP.setText(arrSparesDoDO.get(position).MRP);
            holder.tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits+ " Units");
            // Concatenating with an empty string hands setText text whatever the field's type, so
            // a number is never taken as a resource id.
            holder.tvHsnCode.setText("" + arrSparesDoDO.get(position).HSNCode);


        } catch (Exception ex) {
        }
        // Any exception while binding is caught above, so a row is still returned even when some
        // of its fields were not set.
        return convertView;

    }

    public static class ViewHolder {

        TextView tvPartNo, tvSupplierName, tvDesc, tvMRP,tvHsnCode, tvStockUnits;
        ImageView ivSelect;
    }
}
