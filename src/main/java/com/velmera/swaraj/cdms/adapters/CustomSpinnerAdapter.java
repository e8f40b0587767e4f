/*
 * Shows each ItemDO's ItemName as one spinner row. Row views are reused through a ViewHolder
 * stored in the view's tag, so findViewById runs once per inflated row.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {
    private ArrayList<ItemDO> brands_list;
    private LayoutInflater inflater;
    private Context context;
    private String flag;
    private ViewHolder holder;

    public CustomSpinnerAdapter(Context applicationContext, ArrayList<ItemDO> brands_list, String flag) {
        this.context = applicationContext;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
        // standard LayoutInflater.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.brands_list = brands_list;
        this.flag = flag;
    }

    public int getCount() {
        return this.brands_list.size();
    }

    public Object getItem(int i) {
        return this.brands_list.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view gets a new holder attached as its tag; a recycled view hands back the
        // holder it was given then.
        if (view == null) {
            view = this.inflater.inflate(R.layout.listitem_spinner, viewGroup, false);
            this.holder = new ViewHolder();
            this.holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
            view.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
        }
        // A failure while setting the text is printed and the row is returned without new text.
        try {
            this.holder.brandname.setText(this.brands_list.get(i).ItemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public static class ViewHolder {
        TextView brandname;
    }
}
