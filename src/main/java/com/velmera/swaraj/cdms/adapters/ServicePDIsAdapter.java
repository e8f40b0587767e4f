/*
 * Binds a list of TractorDo records to rows of listitem_service_pdis and lets a text query narrow
 * the rows. The adapter keeps two lists. arrLeadsDO holds the rows shown now and is read by
 * getCount, getItem and getView. bufferlist is a copy of the constructor's items, and the filter
 * always searches it. The strDone mode string decides which row sections appear, whether the print
 * icon shows and whether a tap opens a details screen. isFarmMachinery picks between the tractor
 * and machinery details screens and placeholder images, and each filter result is handed to the
 * PdiListner before the list is redrawn.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIDetailsActivity;
import com.velmera.swaraj.cdms.activities.ServicePDIDetailsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.PDIPrintListner;
import com.velmera.swaraj.cdms.listners.PdiListner;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.io.Serializable;
import java.util.ArrayList;

public class ServicePDIsAdapter extends android.widget.BaseAdapter implements Filterable {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Scratch reference to the holder of the row being bound; getView reassigns it on every call,
	 * so it keeps no per-row state between calls.
	 */
	private ViewHolder holder;
	/**
	 * Rows shown right now. It starts as the caller's list and each filter result replaces it, so
	 * positions in getView and its click handlers index this list, not the full one.
	 */
	private ArrayList<TractorDo> arrLeadsDO;
	private PdiListner pdiListner;
	private PDIPrintListner pdiPrintListner;
	private PdiFilter pdiFilter;
	private PopupWindow popupWindow = new PopupWindow();
	private float pixel=1;
	/**
	 * Snapshot of the items given to the constructor; filtering always starts here, so clearing
	 * the query brings back every original row even after a narrower result replaced arrLeadsDO.
	 */
	private ArrayList<TractorDo> bufferlist = new ArrayList<TractorDo>();
	/**
	 * Mode string compared case-insensitively with "1", "0" and "N" in getView and its click
	 * handler; any other value never makes the print icon visible and leaves row taps without an
	 * action.
	 */
	private String strDone ="";
	boolean isFarmMachinery=false;

	/**
	 * Tractor variant, with isFarmMachinery left false. The caller's list is kept as the visible
	 * list while its current items are copied into bufferlist, so after the first filter result
	 * the visible list is a different object from the caller's.
	 */
	public ServicePDIsAdapter(final Context context,
			final ArrayList<TractorDo> arrStudentsDO,PdiListner pdiListner,String strDone,PDIPrintListner pdiPrintListner) {
		this.arrLeadsDO = arrStudentsDO;
		this.mContext = context;
		bufferlist.addAll(arrStudentsDO);
		this.pdiListner = pdiListner;
		this.pdiPrintListner = pdiPrintListner;
		this.strDone = strDone;
		isFarmMachinery = false;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pixel= mContext.getResources().getDisplayMetrics().density;
	}
	/**
	 * Same setup as the other constructor, with isFarmMachinery chosen by the caller; true
	 * switches the chassis label, the details screen and the placeholder image to the machinery
	 * ones.
	 */
	public ServicePDIsAdapter(final Context context,
							  final ArrayList<TractorDo> arrStudentsDO,PdiListner pdiListner,String strDone,PDIPrintListner pdiPrintListner,boolean isFarmMachinery) {
		this.arrLeadsDO = arrStudentsDO;
		this.mContext = context;
		bufferlist.addAll(arrStudentsDO);
		this.pdiListner = pdiListner;
		this.pdiPrintListner = pdiPrintListner;
		this.strDone = strDone;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pixel= mContext.getResources().getDisplayMetrics().density;
		this.isFarmMachinery = isFarmMachinery;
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
		TextView tvModelNumber, tvChassisNumber, tvPDIDate, tvTractorReceivingDate,tvTractorColor;
		TextView tvGRNDate,tvTransportGRNNo,tvLastPDI,tvRePdi,txtChassisTitle;
		ImageView ivModelImage,ivPrint;
		LinearLayout llRePDI,llPDI;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_service_pdis, parent, false);
			holder = new ViewHolder();
			holder.tvTractorReceivingDate = (TextView) convertView.findViewById(R.id.tvTractorReceivingDate);
			holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);
			holder.tvChassisNumber = (TextView) convertView.findViewById(R.id.tvChassisNumber);
			holder.tvTractorColor = (TextView) convertView.findViewById(R.id.tvTractorColor);
			holder.tvGRNDate = (TextView) convertView.findViewById(R.id.tvGRNDate);
			holder.tvTransportGRNNo = (TextView) convertView.findViewById(R.id.tvTransportGRNNo);
			holder.tvLastPDI = (TextView) convertView.findViewById(R.id.tvLastPDI);
			holder.llRePDI = (LinearLayout) convertView.findViewById(R.id.llRePDI);
			holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);
			holder.tvRePdi = (TextView) convertView.findViewById(R.id.tvRePdi);
			holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
			holder.txtChassisTitle = (TextView) convertView.findViewById(R.id.txtChassisTitle);
			holder.tvPDIDate = (TextView) convertView.findViewById(R.id.tvPDIDate);
			holder.llPDI = (LinearLayout) convertView.findViewById(R.id.llPDI);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			holder.tvTractorReceivingDate.setText(arrLeadsDO.get(position).GRNdate);
			holder.tvModelNumber.setText(arrLeadsDO.get(position).ModelNo);
			holder.tvChassisNumber.setText(arrLeadsDO.get(position).ChasisNo);
			holder.tvGRNDate.setText(arrLeadsDO.get(position).InvoiceDate);
			holder.tvTransportGRNNo.setText(arrLeadsDO.get(position).TransportGRNNo);
			holder.tvPDIDate.setText(arrLeadsDO.get(position).PDIDate);
			// The re-PDI block and print icon are hidden first and reopened below only when the
			// mode allows, because a recycled row may still show them from its previous item.
			holder.llRePDI.setVisibility(View.GONE);
			holder.ivPrint.setVisibility(View.GONE);
			if(isFarmMachinery){
				holder.txtChassisTitle.setText(mContext.getResources().getString(R.string.TEXT_SR_NO));
			}
			// The re-PDI block needs both isRePDI of 1 and mode "1"; for example an item with
			// isRePDI 1 under mode "0" keeps it hidden.
			if(arrLeadsDO.get(position).isRePDI == 1 && strDone.equalsIgnoreCase("1")){
				holder.tvRePdi.setVisibility(View.VISIBLE);
				holder.llRePDI.setVisibility(View.VISIBLE);
				holder.tvLastPDI.setText(arrLeadsDO.get(position).LastPDIDate);
			}
			else{
				holder.tvRePdi.setVisibility(View.GONE);
				holder.llRePDI.setVisibility(View.GONE);
			}
			if(strDone.equalsIgnoreCase("1")){
				holder.ivPrint.setVisibility(View.VISIBLE);
			}
			// Mode "1" or "0" makes the PDI date block visible; nothing here hides it, so under
			// other modes its visibility comes from the layout or an earlier bind.
			if(strDone.equalsIgnoreCase("1") || strDone.equalsIgnoreCase("0")){
				holder.llPDI.setVisibility(View.VISIBLE);
			}


			// A new listener is set on each bind so it captures this call's position. A tap opens
			// a details screen only in mode "N", or in mode "1" when the item has isRePDI 1,
			// passing the item and the mode as extras; in any other case it does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(strDone.equalsIgnoreCase("N")){
						if(!isFarmMachinery) {
							Intent intent = new Intent(mContext, ServicePDIDetailsActivity.class);
							intent.putExtra("object", (Serializable) arrLeadsDO.get(position));
							intent.putExtra("Flag", strDone);
							mContext.startActivity(intent);
						}
						else{
							Intent intent = new Intent(mContext, ServiceMachineryPDIDetailsActivity.class);
							intent.putExtra("object", (Serializable) arrLeadsDO.get(position));
							intent.putExtra("Flag", strDone);
							mContext.startActivity(intent);
						}
					}
					else if(strDone.equalsIgnoreCase("1") && arrLeadsDO.get(position).isRePDI  ==1 ){

						if(!isFarmMachinery) {
							Intent intent = new Intent(mContext, ServicePDIDetailsActivity.class);
							intent.putExtra("object", (Serializable) arrLeadsDO.get(position));
							intent.putExtra("Flag", strDone);
							mContext.startActivity(intent);
						}
						else{
							Intent intent = new Intent(mContext, ServiceMachineryPDIDetailsActivity.class);
							intent.putExtra("object", (Serializable) arrLeadsDO.get(position));
							intent.putExtra("Flag", strDone);
							mContext.startActivity(intent);
						}
					}
				}
			});
			holder.ivPrint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Only the item's PDIId is passed on; printing itself is left to the listener.
					pdiPrintListner.pdiPrint(arrLeadsDO.get(position).PDIId);
				}
			});


			UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrLeadsDO.get(position).ImageUrl, isFarmMachinery?R.mipmap.ic_pre_loader_machinery:R.mipmap.pre_loader,86400000L);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	@Override
	public Filter getFilter() {
		// Created on first use and reused afterwards, so every query goes through the same filter
		// instance.
		if (pdiFilter == null)
			pdiFilter = new PdiFilter();
		return pdiFilter;
	}
	private class PdiFilter extends Filter {
		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {
			final FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				final ArrayList<TractorDo> FilterList = new ArrayList<TractorDo>();
				for (final TractorDo p : bufferlist) {
					if (p.ModelNo.toLowerCase().contains(constraint.toString().toLowerCase()) || p.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())) {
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
			// Runs on the UI thread: the result becomes the visible list and is sent to the
			// listener, then notifyDataSetChanged makes getCount and getView read the new list.
			arrLeadsDO = (ArrayList<TractorDo>) results.values;
			pdiListner.UpdateModelArray(arrLeadsDO);
			notifyDataSetChanged();
		}
	}
}
