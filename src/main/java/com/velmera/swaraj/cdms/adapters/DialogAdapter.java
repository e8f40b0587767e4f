/*
 * Shows districts as rows with a check or uncheck icon and the district name, reusing the
 * listitem_language layout. Selection state is read from each DistrictsDO's isSelect flag, and the
 * adapter never changes it. What is shown changes only through those flags or a call to Refresh
 * with a new list.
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
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter
{
	
	private LayoutInflater    inflater              = null;
	private ViewHolder holder          = null;
	private Context    mContext         = null;
	private ArrayList<DistrictsDO> arrDistrictsDOs = new ArrayList<DistrictsDO>();
	
	public DialogAdapter(Context mContext, ArrayList<DistrictsDO> data) {
		this.arrDistrictsDOs = data;
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() { return arrDistrictsDOs.size(); }
	
	@Override
	public Object getItem(int position) {
		return arrDistrictsDOs.get(position);
	}
	@Override
	public long getItemId(int position) { return position; }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listitem_language, arg2, false);
			holder = new ViewHolder();
			holder.ivSelect = convertView.findViewById(R.id.ivSelect);
			holder.tvLanguageName = convertView.findViewById(R.id.tvLanguageName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try
		{
			// Both icons are set explicitly so a recycled row never shows the previous district's
			// state.
			if (arrDistrictsDOs.get(position).isSelect)
				holder.ivSelect.setImageResource(R.mipmap.check);
			else
				holder.ivSelect.setImageResource(R.mipmap.uncheck);
			
			holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
		}
		catch (Exception e) { }
		
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView tvLanguageName;
		ImageView ivSelect;
		
	}
	
	/**
	 * Swaps in the new list reference rather than a copy, then redraws. Later changes to that list
	 * appear the next time the view refreshes.
	 */
	public void Refresh(ArrayList<DistrictsDO> data)
	{
		arrDistrictsDOs = data;
		notifyDataSetChanged();
	}
}
