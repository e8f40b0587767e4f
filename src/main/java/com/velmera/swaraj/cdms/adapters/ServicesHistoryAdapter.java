/*
 * Shows a list of ServicesDo entries as rows with service type, sub-type, date and hours. The
 * mFrom string, fixed at construction, sets the display mode for every row. For "missed", ignoring
 * case, the hours column is hidden and rows are colored by position: green for the last row,
 * tab_red for every earlier one. In any other mode all text stays lightblack, and there is no
 * filtering, so the list passed in is the one shown.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ServicesDo;

import java.util.ArrayList;

public class ServicesHistoryAdapter extends android.widget.BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ServicesDo> arrServices;
	private ViewHolder holder;
	/**
	 * Display mode; getView compares it case-insensitively with "missed".
	 */
	private String mFrom;


	public ServicesHistoryAdapter(final Context context,
							final ArrayList<ServicesDo> arrServices,String mFrom) {
		this.arrServices = arrServices;
		this.mContext = context;
		this.mFrom = mFrom;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getCount() {
		return arrServices.size();
	}

	@Override
	public Object getItem(final int position) {
		return arrServices.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public static class ViewHolder {
		TextView tvServiceType, tvServiceSubType, tvDateofService, tvHours;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Row views are looked up only when a row is first inflated; recycled rows reuse the
		// holder kept in their tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.listitem_popup_servicehistory, parent, false);
			holder = new ViewHolder();
			holder.tvServiceType = (TextView) convertView
					.findViewById(R.id.tvServiceType);
			holder.tvDateofService = (TextView) convertView
					.findViewById(R.id.tvDateofService);
			holder.tvHours = (TextView) convertView
					.findViewById(R.id.tvHours);
			holder.tvServiceSubType = (TextView) convertView
					.findViewById(R.id.tvServiceSubType);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			holder.tvServiceType.setText(arrServices.get(position).ServiceType);
			holder.tvDateofService.setText(arrServices.get(position).Date);
			holder.tvHours.setText(arrServices.get(position).Hours);
			holder.tvServiceSubType.setText(arrServices.get(position).ServiceSubType);

			// Every row starts in lightblack on each bind; only the missed mode below recolors it.
			holder.tvServiceType.setTextColor(mContext.getResources().getColor(R.color.lightblack));
			holder.tvServiceSubType.setTextColor(mContext.getResources().getColor(R.color.lightblack));
			holder.tvDateofService.setTextColor(mContext.getResources().getColor(R.color.lightblack));

			// An empty or missing ServiceType falls back to JobType, with "-" as the sub-type.
			if(arrServices.get(position).ServiceType == null || arrServices.get(position).ServiceType.equalsIgnoreCase("")){
				holder.tvServiceType.setText(arrServices.get(position).JobType);
				holder.tvServiceSubType.setText("-");

			}

			// In missed mode the row at index size-1 is green and all earlier rows are tab_red;
			// with three entries, rows 0 and 1 are red and row 2 green. Hours are hidden in this
			// mode.
			if(mFrom.equalsIgnoreCase("missed")){
				holder.tvHours.setVisibility(View.GONE);

				if(position == arrServices.size() -1 ){
					holder.tvServiceType.setTextColor(mContext.getResources().getColor(R.color.green));
					holder.tvServiceSubType.setTextColor(mContext.getResources().getColor(R.color.green));
					holder.tvDateofService.setTextColor(mContext.getResources().getColor(R.color.green));
				}
				else {
					holder.tvServiceType.setTextColor(mContext.getResources().getColor(R.color.tab_red));
					holder.tvServiceSubType.setTextColor(mContext.getResources().getColor(R.color.tab_red));
					holder.tvDateofService.setTextColor(mContext.getResources().getColor(R.color.tab_red));
				}
			}
		} catch (Exception e) {
			// A failure while binding is printed, and the partly filled row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}
}
