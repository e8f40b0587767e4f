/*
 * Binds a list of ServicesDo records to service-history rows in a BaseAdapter, showing invoice
 * date, invoice amount, hours, job card number and job card date. getView inflates
 * listitem_servicehistory only when no recycled view is passed in. It caches the row's TextViews
 * in a ViewHolder stored as the view's tag, then fills them from the record at that position.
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

public class ServicesHistoryDetailsAdapter extends android.widget.BaseAdapter {

	private ArrayList<ServicesDo> arrServices;
	private Context mContext;
	/**
	 * Shared across getView calls; each call reassigns it, either from a fresh inflate or from the
	 * recycled view's tag, before using it, so it never carries state between rows.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public ServicesHistoryDetailsAdapter(Context mContext, ArrayList<ServicesDo> arrServices) {

		this.arrServices = arrServices;
		this.mContext = mContext;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return arrServices.size();
	}

	@Override
	public Object getItem(int position) {
		return arrServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {

			view = inflater.inflate(R.layout.listitem_servicehistory, parent, false);

			holder = new ViewHolder();

			holder.tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
			holder.tvInvoiceAmount = (TextView) view.findViewById(R.id.tvInvoiceAmount);
			holder.tvHours = (TextView) view.findViewById(R.id.tvHours);
			holder.tvJobCardNumber = (TextView) view.findViewById(R.id.tvJobCardNumber);
			holder.tvJobCardDate = (TextView) view.findViewById(R.id.tvJobCardDate);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		ServicesDo sd = arrServices.get(position);
		// A null entry leaves the row's texts untouched, which for a recycled view means it still
		// shows the previous row's values.
		if (sd != null) {

			holder.tvInvoiceDate.setText(sd.InvoiceDate);
			holder.tvInvoiceAmount.setText(sd.InvoiceAmount);
			holder.tvHours.setText(sd.Hours);
			holder.tvJobCardNumber.setText(sd.JobcardNo);
			holder.tvJobCardDate.setText(sd.Date);

		}

		return view;

	}

	public static class ViewHolder {
		TextView tvInvoiceDate;
		TextView tvInvoiceAmount;
		TextView tvHours;
		TextView tvJobCardNumber;
		TextView tvJobCardDate;
	}
}
