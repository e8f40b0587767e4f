/*
 * Binds TractorDo records to rows of listitem_readiness, showing customer, place, model, delivery
 * and allotment details, and lets a text query narrow the rows. arrLeadsDO holds the rows on
 * screen and is read by getCount, getItem and getView. bufferlist is a copy of the constructor's
 * items that the filter always searches. Each filter result replaces arrLeadsDO and is reported to
 * the TractorDosFilterListner. Tapping a row opens the readiness details screen with the item, the
 * flag and the machinery setting, and the call icon opens the dialer with the customer's number.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceRedinessDetailsActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.TractorDosFilterListner;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceReadinessAdapter extends android.widget.BaseAdapter implements
		Filterable {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Rows on screen; the filter swaps in a new list, so every position in getView and its
	 * listeners indexes this list.
	 */
	private ArrayList<TractorDo> arrLeadsDO;
	private ViewHolder holder;
	private TractorFilter tractorFilter;
	private TractorDosFilterListner filterListner;
	private PopupWindow popupWindow = new PopupWindow();
	private float pixel = 1;
	/**
	 * Copy of the items passed to the constructor; filtering always starts from it, so an empty
	 * query brings back every original row.
	 */
	private ArrayList<TractorDo> bufferlist = new ArrayList<TractorDo>();
	/**
	 * Only a case-insensitive "Y" shows the readiness date; the value is also forwarded unchanged
	 * to the details screen.
	 */
	private String strFlag ="";
	/**
	 * True switches the chassis label to the serial-number text and the placeholder to the
	 * machinery image, and is passed on to the details screen.
	 */
	private boolean isFM =false;

	/**
	 * Constructor with isFM left false; keeps the caller's list as the visible list and copies its
	 * current items into bufferlist.
	 */
	public ServiceReadinessAdapter(final Context context,
			final ArrayList<TractorDo> arrStudentsDO,TractorDosFilterListner filterListner,String strFlag) {
		this.arrLeadsDO = arrStudentsDO;
		this.mContext = context;
		this.filterListner = filterListner;
		bufferlist.addAll(arrStudentsDO);
		this.strFlag = strFlag;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pixel = mContext.getResources().getDisplayMetrics().density;
	}
	/**
	 * Same as the other constructor, but the caller chooses the machinery setting.
	 */
	public ServiceReadinessAdapter(final Context context,
								   final ArrayList<TractorDo> arrStudentsDO,TractorDosFilterListner filterListner,String strFlag,boolean isFM) {
		this.arrLeadsDO = arrStudentsDO;
		this.mContext = context;
		this.filterListner = filterListner;
		bufferlist.addAll(arrStudentsDO);
		this.strFlag = strFlag;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pixel = mContext.getResources().getDisplayMetrics().density;
		this.isFM = isFM;
	}
	@Override
	public int getCount() {
		return arrLeadsDO.size();
	}

	@Override
	public Object getItem(final int position) {
		return arrLeadsDO.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public static class ViewHolder {
		TextView tvSalesmanName, tvArea, tvNA, tvDeliveryDate,
			tvAllotmentDate, tvAllotmentTime,tvChassisNo,tvModel;
		RelativeLayout rlCall;
		ImageView ivCall,ivModelImage;
		LinearLayout llRedinessDate;
		TextView tvReadinessDate,txtChassis;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_readiness,
					parent, false);
			holder = new ViewHolder();
			holder.rlCall = (RelativeLayout) convertView.findViewById(R.id.rlCall);
			holder.ivModelImage = (ImageView)convertView.findViewById(R.id.ivModelImage);
			holder.ivCall = (ImageView)convertView.findViewById(R.id.ivCall);
			holder.tvSalesmanName = (TextView) convertView
					.findViewById(R.id.tvSalesmanName);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			holder.tvNA = (TextView) convertView.findViewById(R.id.tvNA);
			holder.tvDeliveryDate = (TextView) convertView
					.findViewById(R.id.tvDeliveryDate);
			holder.tvAllotmentDate = (TextView) convertView
					.findViewById(R.id.tvAllotmentDate);
			holder.tvAllotmentTime = (TextView) convertView
					.findViewById(R.id.tvAllotmentTime);
			holder.tvChassisNo = (TextView) convertView
					.findViewById(R.id.tvChassisNo);
			holder.tvModel = (TextView) convertView
					.findViewById(R.id.tvModel);
			holder.llRedinessDate = (LinearLayout) convertView
					.findViewById(R.id.llRedinessDate);
			holder.tvReadinessDate = (TextView) convertView
					.findViewById(R.id.tvReadinessDate);
			holder.txtChassis = (TextView) convertView
					.findViewById(R.id.txtChassis);
			// The label is set only when a row is first inflated; because isFM is fixed for the
			// adapter, rows recycled within it already carry the right text.
			if(isFM)
				holder.txtChassis.setText(mContext.getResources().getString(R.string.TEXT_SR_NO));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			holder.tvSalesmanName.setText(arrLeadsDO.get(position).CustomerName);
			// Village and district are joined with a comma, so village "Alpha" and district "Beta"
			// show as "Alpha, Beta".
			holder.tvArea.setText(arrLeadsDO.get(position).VillageName+", "+arrLeadsDO.get(position).DistrictName);
			holder.tvDeliveryDate.setText(arrLeadsDO.get(position).DeliveryDate);
			holder.tvNA.setText(arrLeadsDO.get(position).NPCCNo);
			holder.tvAllotmentDate.setText(arrLeadsDO.get(position).AllotmentDate);
			holder.tvAllotmentTime.setText(arrLeadsDO.get(position).AllotmentTime);
			holder.tvChassisNo.setText(arrLeadsDO.get(position).ChasisNo);
			holder.tvModel.setText(arrLeadsDO.get(position).ModelNo);
			holder.tvReadinessDate.setText(arrLeadsDO.get(position).ReadinessDate);
			// Hidden first so a recycled row does not keep the readiness date from its previous
			// item; only flag "Y" shows it again.
			holder.llRedinessDate.setVisibility(View.GONE);
			if(strFlag.equalsIgnoreCase("Y")){
				holder.llRedinessDate.setVisibility(View.VISIBLE);
			}
			UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrLeadsDO.get(position).ImageUrl, isFM?R.mipmap.ic_pre_loader_machinery:R.mipmap.pre_loader, 86400000L);

			// Listeners are set again on each bind so they capture this call's position, not the
			// one the recycled view was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ServiceRedinessDetailsActivity.class);
					intent.putExtra("object", (Serializable)arrLeadsDO.get(position));
					intent.putExtra("Flag", strFlag);
					// The machinery setting is sent under the name of Extras.IS_MACHINERY,
					// alongside the item and the flag.
					intent.putExtra(Extras.IS_MACHINERY.name(), isFM);
					mContext.startActivity(intent);
				}
			});
			holder.ivCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// ACTION_DIAL opens the dialer with the number filled in without placing
						// the call; a failure to start it is printed and ignored.
						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + arrLeadsDO.get(position).CustomerMobileNo));
						mContext.startActivity(callIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			// Any binding failure is printed, and the row is returned as far as it got filled.
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// One filter instance is created on first use and reused for every query.
		if (tractorFilter == null)
			tractorFilter = new TractorFilter();
		return tractorFilter;
	}

	private class TractorFilter extends Filter {
		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {
			final FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				final ArrayList<TractorDo> FilterList = new ArrayList<TractorDo>();
				for (final TractorDo p : bufferlist) {
					if (p.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase())
							|| p.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())
							|| p.CustomerMobileNo.toLowerCase().contains(constraint.toString().toLowerCase())
							|| p.VillageName.toLowerCase().contains(constraint.toString().toLowerCase())
							|| p.DistrictName.toLowerCase().contains(constraint.toString().toLowerCase())
							|| p.ModelNo.toLowerCase().contains(constraint.toString().toLowerCase())) {
						FilterList.add(p);
					}
				}
				results.count = FilterList.size();
				results.values = FilterList;
			} else {
				results.count = bufferlist.size();
				results.values = bufferlist;
			}
			return results;
		}

		@Override
		protected void publishResults(final CharSequence constraint,
				final FilterResults results) {
			// On the UI thread the result becomes the visible list and is passed to the listener
			// with an empty second argument, then the list is redrawn.
			arrLeadsDO = (ArrayList<TractorDo>) results.values;
			filterListner.UpdateArray(arrLeadsDO, "");
			notifyDataSetChanged();
		}
	}
}
