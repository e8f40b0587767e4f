/*
 * Renders a mixed list whose entries may be DealershipModel or ItemDO objects as checkable rows in
 * the listitem_instmodel layout. Each row uses a holder of DistrictsAdapter's ViewHolder type for
 * its check icon and text. Entries of any other type leave the row's views as they were.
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
import com.velmera.swaraj.cdms.objects.DealershipModel;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

public class DealershipAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private DistrictsAdapter.ViewHolder holder = null;
	private Context mContext = null;
	private ArrayList<?> arrDealerships = new ArrayList<>();

	public DealershipAdapter(Context mContext, ArrayList<?> data) {
		this.arrDealerships = data;
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() { return arrDealerships.size(); }
	@Override
	public Object getItem(int position) {
		return arrDealerships.get(position);
	}
	@Override
	public long getItemId(int position) { return position; }

	public static class ViewHolder {
		TextView tvModelName;
		ImageView ivSelect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_instmodel, arg2, false);

			holder = new DistrictsAdapter.ViewHolder();
			holder.ivSelect = convertView.findViewById(R.id.ivSelect);
			holder.tvModelName = convertView.findViewById(R.id.tvModelName);
			convertView.setTag(holder);
		} else {
			holder = (DistrictsAdapter.ViewHolder) convertView.getTag();
		}

		try {
			// The type is checked at bind time, so one list may hold both kinds.
			if (arrDealerships.get(position) instanceof DealershipModel) {
				DealershipModel model = (DealershipModel) arrDealerships.get(position);

				// Reset to unchecked first so a recycled row does not keep a previous check.
				holder.ivSelect.setImageResource(R.mipmap.uncheck);
				if (model.isSelected())
					holder.ivSelect.setImageResource(R.mipmap.check);

				String dealerCatageory = "";

				// Type ids 0, 1 and 2 map to string resources. Any other id leaves the label
				// empty, which gives "() Location (Code)".
				switch (model.getDealerTypeID()) {
					case 0:
						dealerCatageory = mContext.getResources().getString(R.string.MAIN);
						break;

					case 1:
						dealerCatageory = mContext.getResources().getString(R.string.SUBSIDY);
						break;

					case 2:
						dealerCatageory = mContext.getResources().getString(R.string.GRAM_PANCHAYAT);
						break;
				}

				// For type 1, location "Town" and code "D12" this shows "(<SUBSIDY text>) Town
				// (D12)".
				holder.tvModelName.setText("(" + dealerCatageory + ") " + model.getLocation() + " (" + model.getDealerCode() + ")");
			} else if (arrDealerships.get(position) instanceof ItemDO) {
				ItemDO ido = (ItemDO) arrDealerships.get(position);

				holder.ivSelect.setImageResource(R.mipmap.uncheck);
				if (ido.isSelect)
					holder.ivSelect.setImageResource(R.mipmap.check);

				holder.tvModelName.setText(ido.ItemName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
