/*
 * Adapts a list of AccessoriesDo into rows built from listitem_sales_accessories, showing each
 * accessory's name, type, quantity and discount price. getView inflates a row only when no
 * recycled view is given and keeps its child views in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;

import java.util.ArrayList;

public class AccessoriesRecycleAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it refers to the current row only during that call.
	 */
	private ViewHolder holder;
	private Context context;
	private ArrayList<AccessoriesDo> arrAccessories;


	public AccessoriesRecycleAdapter(Context context, ArrayList<AccessoriesDo> arrSpareSaleDo) {
		this.context = context;
		this.arrAccessories = arrSpareSaleDo;
	}

	@Override
	public int getCount() {
		// A null list throws inside the try and is reported as 0 rows rather than crashing the
		// list.
		try {
			return arrAccessories.size();
		} catch (Exception ex) {
			return 0;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled view, inflate and look up children once; otherwise take the holder
		// saved in the tag.
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.listitem_sales_accessories, null);
			holder = new ViewHolder();
			
			holder.tvAccTools = (TextView) convertView.findViewById(R.id.tvAccTools);
			holder.tvAccToolsType = (TextView) convertView
					.findViewById(R.id.tvAccToolsType);
			holder.tvQuantity = (TextView) convertView
					.findViewById(R.id.tvQuantity);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvAccTools.setText(arrAccessories.get(position).accessoryName);
		holder.tvAccToolsType.setText(arrAccessories.get(position).accessoryType);
		holder.tvQuantity.setText(arrAccessories.get(position).qty);
		// Concatenating with an empty string turns discountPrice into text for setText.
		holder.tvPrice.setText("" + arrAccessories.get(position).discountPrice);
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tvAccTools,tvAccToolsType,tvQuantity,tvPrice;
		ImageView ivDelete,ivEdit;
	}


}
