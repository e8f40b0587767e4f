/*
 * Fills a ListView with one row per accessory, showing its name and quantity; the list passed in
 * is only read, never changed.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;

import java.util.ArrayList;

public class DeliveryDetailsAccessoriesAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ViewHolder     holder   = null;
	private Context        mContext = null;
	private ArrayList<AccessoriesDo> arrAccessories;
	
	public DeliveryDetailsAccessoriesAdapter(Context mContext, ArrayList<AccessoriesDo> arrAccessories) {
		this.arrAccessories = arrAccessories;
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() { 
		return arrAccessories.size();
	}

	@Override
	public Object getItem(int position) {
		return arrAccessories.get(position);
	}
	@Override
	public long getItemId(int position) { 
		return position; 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Inflates listitem_deliverydetails_accessories once per new row and stores the holder in
		// its tag; recycled rows read the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_deliverydetails_accessories, arg2, false);
			
			holder = new ViewHolder();
			holder.tvAccName = convertView.findViewById(R.id.tvAccName);
			holder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Any error while setting text is swallowed, so that row is still returned with whatever
		// text its views already held.
		try {
			holder.tvAccName.setText(arrAccessories.get(position).accessoryName);
			holder.tvQuantity.setText(arrAccessories.get(position).qty);
		}
		catch (Exception e) { }
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvAccName, tvQuantity;
	}
	
}
