/*
 * Shows a list of HistoryDO records with one row each for the follow-up date and discussion text,
 * reusing row views through a ViewHolder kept in each view's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.HistoryDO;

import java.util.ArrayList;

public class FollowupHistoryAdapter extends android.widget.BaseAdapter
{
	/**
	 * Holds the caller's list by reference rather than a copy, so changes to that list appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<HistoryDO> arrHistoryDOs;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context mContext;
	
	public FollowupHistoryAdapter(Context context, ArrayList<HistoryDO> mLeads)
	{
		arrHistoryDOs = mLeads;
		this.mContext = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return arrHistoryDOs.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return arrHistoryDOs.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listitem_followuphistory, parent, false);
			holder = new ViewHolder();
			holder.tvNextFolloupDate =  convertView.findViewById(R.id.tvNextFolloupDate);
			holder.tvDiscussion =  convertView.findViewById(R.id.tvDiscussion);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while setting the two texts is swallowed without logging, leaving the row
		// as it was inflated or recycled.
		try
		{
			holder.tvNextFolloupDate.setText(arrHistoryDOs.get(position).FollowupDate);
			holder.tvDiscussion.setText(arrHistoryDOs.get(position).Discussion);
		}
		catch(Exception e)
		{
		
		} 
		return convertView;
	}

	public static class ViewHolder
	{
		TextView tvNextFolloupDate, tvDiscussion;
	}
}
