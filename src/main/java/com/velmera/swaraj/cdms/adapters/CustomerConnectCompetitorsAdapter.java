/*
 * Shows a searchable, checkable list of InstModelDO entries, each row a check or uncheck icon
 * beside the model name. The constructor keeps the given list as the displayed list and copies its
 * items into bufferlist, which stays the full source for every search. There are two search paths.
 * The Filter from getFilter matches on a worker thread, then on publish swaps in a new displayed
 * list and reports it to the ModelListner. filter() instead rewrites the displayed list in place
 * on the calling thread and does not notify the listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.InstModelDO;

import java.util.ArrayList;
import java.util.Locale;

public class CustomerConnectCompetitorsAdapter extends BaseAdapter implements Filterable {
	
	
	
	private LayoutInflater                 inflater         = null;
	private ViewHolder                     holder           = null;
	private Context                        mContext         = null;
	/**
	 * Displayed rows. This starts as the caller's own list, so filter() clears and refills that
	 * list until a published Filter result replaces the reference.
	 */
	private ArrayList<InstModelDO>         arrInstModelDO   = new ArrayList<>();
	/**
	 * Unfiltered snapshot taken at construction. Later changes to the caller's list are not seen
	 * by either search.
	 */
	private ArrayList<InstModelDO>         bufferlist       = new ArrayList<>();
	private ModelFilter                    modelFilter;
	private ModelListner modelListner;
	
	public CustomerConnectCompetitorsAdapter(Context mContext, ArrayList<InstModelDO> data, ModelListner modelListner)
	{
		this.arrInstModelDO = data;
		this.mContext = mContext;
		bufferlist.addAll(arrInstModelDO);
		this.modelListner = modelListner;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() { return arrInstModelDO.size(); }
	@Override
	public Object getItem(int position)
	{
		return arrInstModelDO.get(position);
	}
	@Override
	public long getItemId(int position) { return position; }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		// Views are inflated and looked up only for a fresh row. Recycled rows reuse the
		// ViewHolder stored in their tag, and the shared holder field just points at the current
		// row's holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listitem_instmodel, arg2, false);
			holder = new ViewHolder();
			holder.ivSelect = convertView.findViewById(R.id.ivSelect);
			holder.tvModelName = convertView.findViewById(R.id.tvModelName);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			// Both branches set the icon because a recycled row may still show the previous item's
			// state.
			if (arrInstModelDO.get(position).isSelect)
				holder.ivSelect.setImageResource(R.mipmap.check);
			else
				holder.ivSelect.setImageResource(R.mipmap.uncheck);

			holder.tvModelName.setText(arrInstModelDO.get(position).ModelName);
		}
		catch (Exception e) { }

		return convertView;
	}
	
	public static class ViewHolder
	{
		LinearLayout llText;
		TextView tvModelName;
		ImageView ivSelect;

	}
	
	@Override
	public Filter getFilter() {
		if (modelFilter == null) {
			modelFilter = new ModelFilter();
		}
		return modelFilter;
	}
	
	/*
     Adapter Filter
     Filtering Adapter View through User Search Query
	 */
	private class ModelFilter extends Filter {
		
		/*
         The method invoked to filter bufferlist by the constraint
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			// A null or empty query returns a copy of bufferlist.
			if (constraint != null
                    && constraint.length() > 0)
			{
				// Case-insensitive substring match. For example, query "AL" becomes "al", so
				// "Alpha 45" is kept and "Beta 30" is dropped.
				ArrayList<InstModelDO> filterList = new ArrayList<InstModelDO>();
				for (InstModelDO model : bufferlist) {
					if ((model.ModelName.toLowerCase())
							.contains(constraint.toString().toLowerCase())) {
						filterList.add(model);
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = bufferlist.size();
				results.values = new ArrayList<InstModelDO>(bufferlist);
			}
			return results;
		}

		/*
         The method invoked to publish the filtered arraylist in
         adapter arraylist
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread after performFiltering. It replaces the list reference, so the
			// listener and later getView calls see the new list while the earlier list object is
			// left as it was.
			arrInstModelDO = (ArrayList<InstModelDO>) results.values;
			modelListner.UpdateModelArray(arrInstModelDO);
			notifyDataSetChanged();
		}
	}
	
	
	/*
     Adapter Filter
     Filtering Adapter View through User Search Query
	 */
	public void filter(String charText) {
		// charText must be non-null. An empty query restores every buffered item. Otherwise each
		// item whose lowercased name contains the query is kept, in bufferlist order.
		charText = charText.toLowerCase();
		arrInstModelDO.clear();
		if (charText.length() == 0) {
			arrInstModelDO.addAll(bufferlist);
		} else {
			for (InstModelDO model : bufferlist) {
				if ((model.ModelName.toLowerCase(Locale.getDefault())).contains(charText)) {
					arrInstModelDO.add(model);
				}
			}
		}
		notifyDataSetChanged();
	}
	
}
