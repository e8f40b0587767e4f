/*
 * Shows material entries as rows with a check icon; tapping the icon ticks or unticks that entry.
 * The selection is stored in each item's isSelect flag inside the list passed in, so the caller
 * reads the choices back from its own list. notifyDataSetChanged after each tap redraws the icons.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.util.ArrayList;

public class StoreAddLostSalesAdapter extends BaseAdapter {
	private ViewHolder holder;
	private ArrayList<MaterialsDO> arrSpareSales;
	private Context mContext;
	private LayoutInflater inflater;

	public StoreAddLostSalesAdapter(Context context, ArrayList<MaterialsDO> arrSpareSales) {
		this.arrSpareSales = arrSpareSales;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return arrSpareSales.size();
	}

	@Override
	public Object getItem(int position) {
		return arrSpareSales.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated once, and its views are kept in the tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_store_addlostsales, parent, false);
			holder = new ViewHolder();
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
			holder.tvLostSaleNo = (TextView) convertView.findViewById(R.id.tvLostSaleNo);
			holder.tvLostDate = (TextView) convertView.findViewById(R.id.tvLostDate);
			holder.tvTotalItems = (TextView) convertView.findViewById(R.id.tvTotalItems);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			// The icon is set from the flag on every bind so that a recycled row shows the state
			// of the item it now holds.
			if (arrSpareSales.get(position).isSelect) {
				holder.ivSelect.setImageResource(R.mipmap.check);
			} else {
				holder.ivSelect.setImageResource(R.mipmap.uncheck);
			}

			// The listener is replaced on each bind so that it flips the flag of the item at the
			// current position, not the one the view held before.
			holder.ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(arrSpareSales.get(position).isSelect)
					{
						arrSpareSales.get(position).isSelect = false;
					}
					else{
						arrSpareSales.get(position).isSelect = true;
					}
					notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView  ivSelect;
		TextView tvLostSaleNo, tvLostDate, tvTotalItems;
	}
}
