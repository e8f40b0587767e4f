/*
 * Shows dealers as rows of name, contact number, district name and code, with two ways to search
 * by name. bufferlist holds a copy of the items given at construction and is the source for both
 * searches. getFilter returns one lazily created Filter that matches on a worker thread, then on
 * the UI thread replaces the displayed list and passes it to the DealerFilterListner. filter()
 * rewrites the displayed list in place and only refreshes the view.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.DealerFilterListner;
import com.velmera.swaraj.cdms.objects.DealersDO;

import java.util.ArrayList;
import java.util.Locale;

public class DealersAdapter extends BaseAdapter implements Filterable 
{
	
	
	private LayoutInflater    inflater              = null;
	private ViewHolder holder          = null;
	private Context    mContext         = null;
	/**
	 * Displayed rows. At first this is the caller's list itself, so filter() clears and refills
	 * it.
	 */
	private ArrayList<DealersDO> arrDealersDO = new ArrayList<DealersDO>();
	/**
	 * Full set used for searching, fixed at construction.
	 */
	private ArrayList<DealersDO> bufferlist = new ArrayList<DealersDO>();
	private VillageFilter villageFilter;
	private DealerFilterListner filterListner;
	
	public DealersAdapter(Context mContext, ArrayList<DealersDO> data, DealerFilterListner filterListner) {
		this.arrDealersDO = data;
		this.mContext = mContext;
		this.filterListner = filterListner;
		bufferlist.addAll(arrDealersDO);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() { return arrDealersDO.size(); }
	@Override
	public Object getItem(int position) {
		return arrDealersDO.get(position);
	}
	@Override
	public long getItemId(int position) { return position; }
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Row views are found once per inflated row and kept in its tag for recycling.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dealer, arg2, false);
			
			holder = new ViewHolder();
			holder.tvDealerName = convertView.findViewById(R.id.tvDealerName);
			holder.tvMobile = convertView.findViewById(R.id.tvMobile);
			holder.tvArea = convertView.findViewById(R.id.tvArea);
			holder.tvDealerCode = convertView.findViewById(R.id.tvDealerCode);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		try {
			holder.tvDealerName.setText(arrDealersDO.get(position).Name);
			holder.tvMobile.setText(arrDealersDO.get(position).ContactNumber);
			holder.tvArea.setText(arrDealersDO.get(position).DistrictName);
			holder.tvDealerCode.setText(arrDealersDO.get(position).Code);
		}
		catch (Exception e) { }

		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvDealerName, tvMobile, tvArea, tvDealerCode;
	}
	
	/*
     Adapter Filter
     Filtering Adapter View through User Search Query
	 */
	public void filter(String charText) {
		// Requires non-null input. Empty text shows every buffered dealer. Otherwise, for example,
		// "ra" keeps the names that contain "ra" in any case, in bufferlist order.
		charText = charText.toLowerCase();
		arrDealersDO.clear();
		if (charText.length() == 0) {
			arrDealersDO.addAll(bufferlist);
		} else {
			for (DealersDO vo : bufferlist) {
				if ((vo.Name.toLowerCase(Locale.getDefault())).contains(charText)) {
					arrDealersDO.add(vo);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Filter getFilter()
	{
		// Created once and reused, so repeated calls share the same Filter.
		if (villageFilter == null)
		{
			villageFilter = new VillageFilter();
		}
		
		return villageFilter;
	}
	
	/*
     Adapter Filter
     Filtering Adapter View through User Search Query
	 */
	private class VillageFilter extends Filter
	{
		/*
         The method invoked to filter bufferlist by the constraint
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			
			// A null or empty constraint returns a copy of bufferlist.
			if (constraint != null && constraint.length() > 0)
			{
				// Matches on the lowercased name only; contact number, district and code are not
				// searched.
				ArrayList<DealersDO> filterList = new ArrayList<>();
				for (DealersDO dealer : bufferlist)
				{
					if ((dealer.Name.toLowerCase())
                            .contains(constraint.toString().toLowerCase()))
					{
						filterList.add(dealer);
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			}
			else
			{
				results.count = bufferlist.size();
				results.values = new ArrayList<>(bufferlist);
			}
			
			return results;
		}

		/*
         The method invoked to publish the filtered arraylist in
         adapter arraylist
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the list reference rather than copying into it, so the earlier list object
			// stays as it was and the listener receives the new one.
			arrDealersDO = (ArrayList<DealersDO>) results.values;
			filterListner.UpdateArray(arrDealersDO);
			notifyDataSetChanged();
		}
	}
	
}
