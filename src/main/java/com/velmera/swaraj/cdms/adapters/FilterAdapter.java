/*
 * Shows a list of ItemDO names, each with a check or uncheck image, and works as a single-choice
 * picker. Tapping a row marks only that item as selected and redraws the list. It then calls
 * dismissPopup with the row's position on whichever of six host activity types the context is, so
 * the host both learns the choice and can close its popup. The selection lives in the items' own
 * isSelect flags, so the objects in the caller's list carry it.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.InvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceFarmMachineryReceivingActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.List;

public class FilterAdapter extends android.widget.BaseAdapter {
    private List<ItemDO> brands_list;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;
    private String flag;

    public FilterAdapter(Context context, List<ItemDO> brandslist,String flag) {
        this.context=context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.brands_list=brandslist;
        this.flag=flag;
    }

    @Override
    public int getCount() {
        return brands_list.size();
    }

    @Override
    public Object getItem(int position) {
        return brands_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled: the holder is built once for each new view and stored in its
        // tag, then read back when the view is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
            holder = new ViewHolder();
            holder.brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
            holder.ivSelect =  convertView.findViewById(R.id.ivSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try
        {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.brandname.setText(brands_list.get(position).ItemName);

            // The image is reset to unchecked first because a recycled row may still show the
            // check from another item.
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.mipmap.uncheck));
            if(brands_list.get(position).isSelect)
            {
                holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.mipmap.check));
            }

            // A new listener is set on every bind, capturing this row's position for the selection
            // loop and the dismissPopup call.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single selection: only the clicked item stays selected
                    for(int i=0;i<brands_list.size();i++)
                    {
                        if(i==position)
                        {
                            brands_list.get(i).isSelect=true;
                        }
                        else
                        {
                            brands_list.get(i).isSelect=false;
                        }
                    }
                    notifyDataSetChanged();
                    // The context must be a BaseActivity for these casts to succeed. A
                    // BaseActivity that is none of the six types still gets the new selection
                    // redrawn but no dismissPopup call.
                    if((BaseActivity)context instanceof ServiceTractorReceivingActivity)
                    {
                        ((ServiceTractorReceivingActivity)context).dismissPopup(position);
                    }
                    else if((BaseActivity)context instanceof InvoiceActivity)
                    {
                        ((InvoiceActivity)context).dismissPopup(position);
                    }
                    else  if((BaseActivity)context instanceof FMInvoiceActivity)
                    {
                        ((FMInvoiceActivity)context).dismissPopup(position);
                    }
                    else  if((BaseActivity)context instanceof ServiceInvoiceActivity)
                    {
                        ((ServiceInvoiceActivity)context).dismissPopup(position);
                    }
                    else if((BaseActivity)context instanceof FMServiceInvoiceActivity)
                    {
                        ((FMServiceInvoiceActivity)context).dismissPopup(position);
                    }
                    else if((BaseActivity)context instanceof ServiceFarmMachineryReceivingActivity)
                    {
                        ((ServiceFarmMachineryReceivingActivity)context).dismissPopup(position);
                    }


                }
            });
        }
        catch(Exception e)
        {
            // A binding error is printed, and the row is returned filled only as far as binding
            // got.
            e.printStackTrace();
        }


        return convertView;
    }
    public  class ViewHolder
    {
        TextView brandname;ImageView ivSelect;
    }
}
