/*
 * Lists ItemDO names for search and picking, with two ways to narrow the list against bufferlist,
 * a snapshot copied from the caller's list at construction. filter(String) clears and refills the
 * current list in place and redraws. getFilter returns a lazily created Filter whose results
 * replace the adapter's list reference with a new list and pass it, with mFrom, to the
 * ItemDOFilterListner. After such a publish, filter(String) edits that new list rather than the
 * caller's original one.
 */
package com.velmera.swaraj.cdms.adapters;

import android.annotation.SuppressLint;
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
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;
import java.util.Locale;

public class ItemsSearchAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private ArrayList<ItemDO> arrInstModelDO;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Full snapshot taken once in the constructor; items the caller adds to its list later are not
	 * included here.
	 */
	private ArrayList<ItemDO> bufferlist = new ArrayList<>();
	private ItemDOFilter itemDOFilter;
	private ItemDOFilterListner filterListner;
	/**
	 * Selects per-row display: four values show the icon, and "2" appends the item description.
	 */
	private String mFrom;


	public ItemsSearchAdapter(Context mContext, ArrayList<ItemDO> arrInstModelDO, ItemDOFilterListner filterListner, String mFrom) {
		this.arrInstModelDO = arrInstModelDO;
		this.mContext = mContext;
		this.filterListner=filterListner;
		this.mFrom=mFrom;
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

			// Case-insensitive match on four mode strings; for any other value this code leaves
			// the icon's visibility unchanged.
			if(mFrom.equalsIgnoreCase("operationcode") || mFrom.equalsIgnoreCase("jobdesc")
					|| mFrom.equalsIgnoreCase("make")|| mFrom.equalsIgnoreCase("serialnumber")) {

				holder.ivSelect.setVisibility(View.VISIBLE);

			}

			holder.tvItemName.setText(arrInstModelDO.get(position).ItemName);

			// For mode "2" the name set above is overwritten with name and description joined by a
			// hyphen, e.g. ItemName "A" and ItemDesc "B" give "A-B".
			if(mFrom.equalsIgnoreCase("2")) {
				holder.tvItemName.setText(arrInstModelDO.get(position).ItemName + "-" + arrInstModelDO.get(position).ItemDesc);
			}

		} catch (Exception e) {

		}

		return convertView;
	}

	// Filter Class
	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		// Matching is a case-insensitive substring test on ItemName. Example: with names
		// "Rotavator" and "Plough", "RO" keeps only "Rotavator"; an empty string restores both.
		charText = charText.toLowerCase();
		// Clears the list in place, so a caller holding the same list sees it change.
		arrInstModelDO.clear();
		if (charText.length() == 0) {
			arrInstModelDO.addAll(bufferlist);
		} else {
			for (ItemDO wp : bufferlist) {
				if (wp.ItemName.toLowerCase(Locale.getDefault()).contains(
						charText)) {
					arrInstModelDO.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// One filter instance is created on the first call and reused.
		if (itemDOFilter == null) {
			itemDOFilter = new ItemDOFilter();
		}
		return itemDOFilter;
	}

	public static class ViewHolder {

		ImageView ivSelect;
		TextView tvItemName;
	}

	private class ItemDOFilter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults filterResults = new FilterResults();

			// Runs on the Filter worker thread and reads only bufferlist. A null or empty
			// constraint returns a copy of bufferlist.
			if (constraint != null && constraint.length() > 0) {

				ArrayList<ItemDO> tempList = new ArrayList<>();

				// search item names in the full list
				for (ItemDO adDo : bufferlist) {
					if (adDo.ItemName.toLowerCase().contains(
							constraint.toString().toLowerCase())) {
						tempList.add(adDo);
					}
				}

				filterResults.count = tempList.size();
				filterResults.values = tempList;
			} else {
				filterResults.count = bufferlist.size();
				filterResults.values = new ArrayList<>(bufferlist);
			}

			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// Runs on the UI thread; the adapter now points at the filter's new list instead of
			// the caller's.
			arrInstModelDO = (ArrayList<ItemDO>) results.values;
			filterListner.UpdateArray(arrInstModelDO,mFrom);
			ItemsSearchAdapter.this.notifyDataSetChanged();
		}
	}

}
