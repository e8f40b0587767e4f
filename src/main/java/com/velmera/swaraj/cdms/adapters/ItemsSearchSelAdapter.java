/*
 * Lists ItemDO names with a check or uncheck icon taken from each item's isSelect flag, and
 * supports narrowing the list by name. getView only reads isSelect and sets no click handlers.
 * Narrowing works against bufferlist, a snapshot copied from the caller's list at construction.
 * filter(String) refills the current list in place, while the Filter from getFilter swaps in a new
 * list and reports it, with mFrom, to the ItemDOFilterListner. Since the lists share the same item
 * objects, isSelect values carry through filtering.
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

public class ItemsSearchSelAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private ArrayList<ItemDO> arrInstModelDO;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Filled once in the constructor; both filter paths search this list, never the one on screen.
	 */
	private ArrayList<ItemDO> bufferlist = new ArrayList<>();
	private ItemDOFilter itemDOFilter;
	private ItemDOFilterListner filterListner;
	private String mFrom;


	public ItemsSearchSelAdapter(Context mContext, ArrayList<ItemDO> arrInstModelDO, ItemDOFilterListner filterListner, String mFrom) {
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

			holder.tvItemName.setText(arrInstModelDO.get(position).ItemName);
			// The icon is always shown here and set in both branches, so recycled rows never keep
			// stale state.
			holder.ivSelect.setVisibility(View.VISIBLE);

			if(arrInstModelDO.get(position).isSelect){
				holder.ivSelect.setImageResource(R.mipmap.check);
			}else{
				holder.ivSelect.setImageResource(R.mipmap.uncheck);
			}


		} catch (Exception e) {

		}

		return convertView;
	}

	// Filter Class
	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		// Example: with names "Disc Harrow" and "Cultivator", the text "HAR" keeps only "Disc
		// Harrow"; empty text restores the full snapshot.
		charText = charText.toLowerCase();
		// Clearing mutates the list in place; before any getFilter publish, this is the caller's
		// own list.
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
		// Created on first use and reused for every later request.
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

			// Null or empty input gives a copy of the full snapshot. Otherwise it gives a new list of
			// name matches, compared in lower case.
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
			// Replaces the reference rather than copying into it, so later filter(String) calls
			// edit this new list.
			arrInstModelDO = (ArrayList<ItemDO>) results.values;
			// The listener receives the same list the adapter now shows, tagged with mFrom.
			filterListner.UpdateArray(arrInstModelDO,mFrom);
			ItemsSearchSelAdapter.this.notifyDataSetChanged();
		}
	}

}
