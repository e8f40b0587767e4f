/*
 * Renders a single-choice list of ItemDO names. The row whose index equals the selectedPos given
 * at construction gets a check icon and every other row gets an uncheck icon. Rows are inflated
 * once, and their views are cached in a ViewHolder tag for recycling.
 */
package com.velmera.swaraj.cdms.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

public class ItemsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ItemDO> arrInstModelDO;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime; a value such as -1 matches no position, so no row is
	 * checked.
	 */
	private int selectedPos;

	public ItemsAdapter(Context mContext, ArrayList<ItemDO> arrInstModelDO,int selectedPos) {
		this.arrInstModelDO = arrInstModelDO;
		this.mContext = mContext;
		this.selectedPos = selectedPos;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrInstModelDO.size();
	}

	@Override
	public Object getItem(int position) {
		return arrInstModelDO.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not a property of the item.
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("Recycle")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_instmodel, parent,
					false);
			holder = new ViewHolder();

			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
			holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the icon, so a recycled row that was checked is reset.
		if(selectedPos == position){
			holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
		}else{
			holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
		}

		holder.tvModelName.setText(arrInstModelDO.get(position).ItemName);
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView ivSelect;
		TextView tvModelName;
	}

}
