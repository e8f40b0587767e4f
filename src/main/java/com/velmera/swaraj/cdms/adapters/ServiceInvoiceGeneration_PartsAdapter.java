/*
 * Shows the parts of a service invoice in a ListView, one row per SparesDo, and recycles row views
 * through a ViewHolder stored as each view's tag. Each row gets the part name, the quantity, an
 * amount of quantity times selling price minus discount plus tax, and a bill type name read
 * through ServiceManagerDA.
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
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

/**
 * This is the adapter class for the service invoice parts ListView
 *
 */
public class ServiceInvoiceGeneration_PartsAdapter extends BaseAdapter {

	private Context mContext;
    private ArrayList<SparesDo> arrParts;
    private LayoutInflater inflater;

	/**
	 * Shared by all rows and reassigned on every getView call, so it is valid only within that
	 * call.
	 */
	private ViewHolder holder;

	/**
	 * This is the constructor for the parts adapter with a Context and the parts list
	 * 
	 */
	public ServiceInvoiceGeneration_PartsAdapter(Context context, ArrayList<SparesDo> arrParts)
    {
        this.arrParts = arrParts;
		this.mContext=context;
         inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return arrParts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return arrParts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A recycled view already carries its holder as its tag, so the view lookups run only when
		// a new row is inflated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.service_invoice_parts_cell, parent, false);

			holder = new ViewHolder();

			holder.tvOperationCode = (TextView) convertView.findViewById(R.id.tvOperationCode);
			holder.tvPartsQuantity = (TextView) convertView.findViewById(R.id.tvPartsQuantity);
			holder.tvPartAmount = (TextView) convertView.findViewById(R.id.tvPartAmount);
			holder.tvBillType = (TextView) convertView.findViewById(R.id.tvBillType);


			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

        try

        {
            holder.tvOperationCode.setText(arrParts.get(position).Name);

            holder.tvPartsQuantity.setText("" + (arrParts.get(position).QTY));

            // An empty discount is rewritten to "0" on the SparesDo itself, so the change stays in
            // the list after the row is drawn.
            if(arrParts.get(position).DiscountAmount.equalsIgnoreCase("")) {
                arrParts.get(position).DiscountAmount="0";
            }

            // An empty or "0" tax percent skips tax. With tax, QTY 2, price 100, discount 10 and
            // tax 18 give a base of 190, tax of 34.20 and a shown amount of 224.20.
            if (arrParts.get(position).TaxPercent.equalsIgnoreCase("") || arrParts.get(position).TaxPercent.equalsIgnoreCase("0")) {

                holder.tvPartAmount.setText(String.format("%.2f",( arrParts.get(position).QTY * StringUtils.getDouble(arrParts.get(position).SellingPrice)) - StringUtils.getDouble(arrParts.get(position).DiscountAmount)));
            }
            else {
                String taxamount="";

                // The tax is formatted to two decimals and parsed back, so the total adds the
                // rounded tax rather than the exact one.
                taxamount = ""+String.format("%.2f",(( arrParts.get(position).QTY * StringUtils.getDouble(arrParts.get(position).SellingPrice)) - (StringUtils.getDouble(arrParts.get(position).DiscountAmount))) * (StringUtils.getDouble(arrParts.get(position).TaxPercent)/100.0));

                holder.tvPartAmount.setText(String.format("%.2f",(( arrParts.get(position).QTY * StringUtils.getDouble(arrParts.get(position).SellingPrice)) - StringUtils.getDouble(arrParts.get(position).DiscountAmount)) + StringUtils.getDouble(taxamount)));
            }

            // The bill type lookup has its own try, so a failure there still leaves the amount
            // that was already set.
            try {
                // A BillTypeId of 0 falls back to DefaultBillTo. Either id is looked up as the
                // Name column of tbl_billtypes.
                if(arrParts.get(position).BillTypeId!=0)
                {
                holder.tvBillType.setText(new ServiceManagerDA().getColName("Name",arrParts.get(position).BillTypeId,"tbl_billtypes"));
                }
                else{
                    holder.tvBillType.setText(new ServiceManagerDA().getColName("Name",arrParts.get(position).DefaultBillTo,"tbl_billtypes"));

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

		return convertView;
	}

	/**
	 * To find the Views
	 */
	public static class ViewHolder {

        TextView tvOperationCode,tvPartsQuantity,tvPartAmount,tvBillType;
		
	}
}
