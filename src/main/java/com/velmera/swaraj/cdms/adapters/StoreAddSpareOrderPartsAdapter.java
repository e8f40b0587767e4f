/*
 * Lists spare parts with a check icon and their code, supplier, description, prices and stock, and
 * supports searching. Tapping the icon or anywhere on the row toggles the item's isSelect flag and
 * redraws the list. The constructor keeps the caller's list as the displayed list and copies it
 * into bufferlist. The Filter from getFilter matches on part Code, while filter(String) matches on
 * Name, and both search bufferlist. When the Filter finds no rows, it raises an alert through the
 * context.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.listners.SpareOrderListner;
import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.util.ArrayList;
import java.util.Locale;

public class StoreAddSpareOrderPartsAdapter extends BaseAdapter implements Filterable {
	private ViewHolder holder;
	private SparesFilter sparesFilter;
	/**
	 * arrSpareSales is the displayed list and may be replaced by filter results. bufferlist is the
	 * full set copied once in the constructor.
	 */
	private ArrayList<MaterialsDO> arrSpareSales, bufferlist = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;
	private SpareOrderListner spareOrderListner;

	public StoreAddSpareOrderPartsAdapter(Context context, ArrayList<MaterialsDO> arrSpareSales) {
		this.arrSpareSales = arrSpareSales;
		this.bufferlist.addAll(arrSpareSales);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_store_addspareorderparts, parent, false);
			holder = new ViewHolder();
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
			holder.tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
			holder.tvSupplierName = (TextView) convertView.findViewById(R.id.tvSupplierName);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvNdp = (TextView) convertView.findViewById(R.id.tvNdp);
			holder.tvSellingPrice = (TextView) convertView.findViewById(R.id.tvSellingPrice);
			holder.tvStockUnits = (TextView) convertView.findViewById(R.id.tvStockUnits);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			// The icon is set from isSelect on every bind so that recycled rows do not keep the
			// previous item's state.
			if (arrSpareSales.get(position).isSelect) {
				holder.ivSelect.setImageResource(R.mipmap.check);
			} else {
				holder.ivSelect.setImageResource(R.mipmap.uncheck);
			}

			// The icon and the whole row get the same toggle, so a tap anywhere on the row acts
			// like a tap on the icon. Both listeners are reattached on each bind with the current
			// position.
			holder.ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (arrSpareSales.get(position).isSelect) {
						arrSpareSales.get(position).isSelect = false;
					} else {
						arrSpareSales.get(position).isSelect = true;
					}
					notifyDataSetChanged();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (arrSpareSales.get(position).isSelect) {
						arrSpareSales.get(position).isSelect = false;
					} else {
						arrSpareSales.get(position).isSelect = true;
					}
					notifyDataSetChanged();
				}
			});
			// The text fields are written on each bind so that a reused view shows no leftover
			// values.
			holder.tvPartNo.setText(arrSpareSales.get(position).Code);
			holder.tvSupplierName.setText(arrSpareSales.get(position).SupplierName);
			holder.tvDesc.setText(arrSpareSales.get(position).Description);
			holder.tvNdp.setText(arrSpareSales.get(position).NDP);
			holder.tvSellingPrice.setText(arrSpareSales.get(position).SellPrice);
			holder.tvStockUnits.setText(arrSpareSales.get(position).Stock);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is built on first request and reused afterwards.
		if (sparesFilter == null)
			sparesFilter = new SparesFilter();
		return sparesFilter;
	}

	private class SparesFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// The query is matched as a case-insensitive substring of Code. For example, "br"
			// matches "BR-220" because "br-220" contains "br". A null or empty query returns the
			// whole buffer.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<MaterialsDO> list = new ArrayList<>();
				for (MaterialsDO mdo : bufferlist) {
					if (mdo.Code.toLowerCase().contains(constraint.toString().toLowerCase())) {
						list.add(mdo);
					}
				}
				filterResults.count = list.size();
				filterResults.values = list;
			} else {
				filterResults.count = bufferlist.size();
				filterResults.values = bufferlist;
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			arrSpareSales = (ArrayList<MaterialsDO>) results.values;

			// When the results are null or empty, the alert is shown and the listener is not
			// called. The cast means mContext must be a BaseActivity. notifyDataSetChanged still
			// runs afterwards, so an empty result leaves the list empty on screen.
			if (arrSpareSales == null || arrSpareSales.size() <= 0) {
				((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert), "No matching part available", mContext.getResources().getString(R.string.OK), "", "");
			} else if (spareOrderListner != null) {
				spareOrderListner.UpdateArray(arrSpareSales);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Runs synchronously and in place on the current displayed list, matching on Name rather than
	 * Code. It never shows the no-match dialog. An empty string restores every buffered part, and
	 * charText must not be null.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase();
		arrSpareSales.clear();
		if (charText.length() == 0) {
			arrSpareSales.addAll(bufferlist);
		} else {
			for (MaterialsDO mdo : bufferlist) {
				if (mdo.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
					arrSpareSales.add(mdo);
				}
			}
		}
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		ImageView ivSelect;
		TextView tvPartNo, tvSupplierName, tvDesc, tvNdp, tvSellingPrice, tvStockUnits;
	}
}
