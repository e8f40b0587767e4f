/*
 * Shows lost-sale entries as rows whose edit and close icons depend on the mode passed in as from.
 * A tap on a row opens StoreLostSalesDetailsActivity with the extra flag set to "lostsale" and a
 * Status extra that is "Confirmed" when the mode is 2 and "NotConfirmed" for any other value.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.StoreLostSalesDetailsActivity;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class StoreLostSalesAdapter extends BaseAdapter {
	private ViewHolder holder;
	private ArrayList<SparesDo> arrSpareSales;
	private Context mContext;
	/**
	 * The mode is fixed at construction. Only the value 2 is treated specially, and every other
	 * value behaves the same way.
	 */
	private int mFrom;
	private LayoutInflater inflater;

	public StoreLostSalesAdapter(Context context, ArrayList<SparesDo> arrSpareSales, int from) {
		this.arrSpareSales = arrSpareSales;
		this.mContext = context;
		this.mFrom = from;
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
			convertView = inflater.inflate(R.layout.listitem_store_lostsales, parent, false);
			holder = new ViewHolder();
			holder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			holder.tvLostSaleNo = (TextView) convertView.findViewById(R.id.tvLostSaleNo);
			holder.tvLostDate = (TextView) convertView.findViewById(R.id.tvLostDate);
			holder.tvTotalItems = (TextView) convertView.findViewById(R.id.tvTotalItems);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// mFrom == 2 lists confirmed lost sales, which can't be edited or closed
			if (mFrom == 2) {
				// Hides both icons for this mode.
				holder.ivClose.setVisibility(View.GONE);
				holder.ivEdit.setVisibility(View.GONE);
			} else {
				// Visibility is set in both branches so that a row's icons never depend on the
				// state the recycled view carried.
				holder.ivClose.setVisibility(View.VISIBLE);
				holder.ivEdit.setVisibility(View.VISIBLE);
			}
			// The click listener is reattached on each bind. The Status extra the details screen
			// receives depends only on the adapter's mode, not on which row was tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mFrom == 2) {
						Intent confirmLostSale = new Intent(mContext, StoreLostSalesDetailsActivity.class);
						confirmLostSale.putExtra("flag", "lostsale");
						confirmLostSale.putExtra("Status","Confirmed");
						mContext.startActivity(confirmLostSale);
					} else {
						Intent confirmLostSale = new Intent(mContext, StoreLostSalesDetailsActivity.class);
						confirmLostSale.putExtra("flag", "lostsale");
						confirmLostSale.putExtra("Status","NotConfirmed");
						mContext.startActivity(confirmLostSale);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView ivClose, ivEdit;
		TextView tvLostSaleNo, tvLostDate, tvTotalItems;
	}
}
