/*
 * Binds each OEDetailsDo to a row showing its make, type, size specification and serial number,
 * reusing inflated rows through a ViewHolder stored in the view's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.OEDetailsDo;

import java.util.ArrayList;

public class OEDetailsAdapter extends BaseAdapter {

    private ArrayList<OEDetailsDo> arrOEDetailsDos;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared by all getView calls and reassigned on each one.
     */
    private ViewHolder holder;

    public OEDetailsAdapter(Context mContext, ArrayList<OEDetailsDo> arrOEDetailsDos) {
        this.arrOEDetailsDos = arrOEDetailsDos;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrOEDetailsDos.size();
    }

    @Override
    public Object getItem(int i) {
        return arrOEDetailsDos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row, and caches the four TextViews in the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_oedetails, parent, false);
            holder = new ViewHolder();
            holder.tvMake = (TextView) convertView.findViewById(R.id.tvMake);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvSizeSpecification = (TextView) convertView.findViewById(R.id.tvSizeSpecification);
            holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four fields are overwritten on every bind so a recycled row never shows the previous
        // item's values. Any exception is swallowed and the row is returned as it stands.
        try {
             holder.tvMake.setText(arrOEDetailsDos.get(position).OEMake);
             holder.tvType.setText(arrOEDetailsDos.get(position).OEType);
             holder.tvSizeSpecification.setText(arrOEDetailsDos.get(position).OESpecification);
             holder.tvSerialNumber.setText(arrOEDetailsDos.get(position).OESerialNo);

        } catch (Exception ex) {
        }

        return convertView;
    }

    public static class ViewHolder {
       TextView tvMake, tvType, tvSizeSpecification, tvSerialNumber;
    }
}
