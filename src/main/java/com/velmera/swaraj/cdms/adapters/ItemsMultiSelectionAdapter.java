/*
 * Shows a list of ItemDO names with a check-box icon that reflects each item's isSelect flag, and
 * lets the user toggle that flag. Tapping either the icon or the whole row flips isSelect on the
 * item in the caller's list and calls notifyDataSetChanged, which rebinds rows so the icons match.
 * Because the flag lives on the items themselves, selection survives row recycling, and the caller
 * reads the result straight from its own list.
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

public class ItemsMultiSelectionAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ItemDO> arrInstModelDO;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ArrayList<ItemDO> bufferlist = new ArrayList<ItemDO>();


	public ItemsMultiSelectionAdapter(Context mContext, ArrayList<ItemDO> arrInstModelDO) {
		this.arrInstModelDO = arrInstModelDO;
		this.mContext = mContext;
		bufferlist.addAll(arrInstModelDO);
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
		return position;
	}

	@SuppressLint("Recycle")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_itemsearch,
					parent, false);
			holder = new ViewHolder();

			holder.ivSelect = (ImageView) convertView
					.findViewById(R.id.ivSelect);
			holder.tvItemName = (TextView) convertView
					.findViewById(R.id.tvItemName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			holder.tvItemName.setText(arrInstModelDO.get(position).ItemName);
			holder.ivSelect.setVisibility(View.VISIBLE);

			// The icon is set in both branches, so a recycled row never keeps the previous item's
			// state.
			if(arrInstModelDO.get(position).isSelect){
				holder.ivSelect.setImageResource(R.mipmap.check);
			}else{
				holder.ivSelect.setImageResource(R.mipmap.uncheck);
			}

			// Listeners are replaced on each bind and capture the final position, so they flip the
			// item currently shown. Example: isSelect true becomes false, then the redraw shows
			// the uncheck icon.
			holder.ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if( arrInstModelDO.get(position).isSelect){
						arrInstModelDO.get(position).isSelect = false;
					}else{
						arrInstModelDO.get(position).isSelect = true;
					}
					notifyDataSetChanged();
				}
			});

			// The same toggle, for taps anywhere on the row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if( arrInstModelDO.get(position).isSelect){
						arrInstModelDO.get(position).isSelect = false;
					}else{
						arrInstModelDO.get(position).isSelect = true;
					}
					notifyDataSetChanged();
				}
			});

		} catch (Exception e) {

		}

		return convertView;
	}

	public static class ViewHolder {

		ImageView ivSelect;
		TextView tvItemName;
	}

}
