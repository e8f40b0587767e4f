/*
 * Lists the dispatched invoices passed in the fragment arguments under "List", one row per
 * InvoiceDo. Each row shows the invoice number and dates, the transporter, the number of parts,
 * the quantity, and the delivery and LR details. A missing or empty list hides the list and shows
 * the no-data message instead. The inner TrackingAdapter fills the rows and attaches a tap handler
 * to each. Tapping a row opens TrackOrdersDeatilsActivity with that single invoice and the title
 * "Dispatched Parts".
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.TrackOrdersDeatilsActivity;
import com.velmera.swaraj.cdms.objects.InvoiceDo;

import java.util.ArrayList;

public class OrderTracking_DispatchedFragment extends Fragment {
	private ListView lvSalesTerm;

	private TextView tvNodata;

	/**
	 * Replaced with the argument list in onCreateView. The adapter is built from the same list, so
	 * a row position indexes both.
	 */
	public ArrayList<InvoiceDo> arrConfirmed = new ArrayList<InvoiceDo>();
	private TrackingAdapter trackingAdapter;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_salesterm, container,
				false);
		lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);

		tvNodata = (TextView) view.findViewById(R.id.tvNodata);

		// Requires an arguments bundle; without one, bundle is null and getSerializable throws.
		Bundle bundle = getArguments();
		arrConfirmed = (ArrayList<InvoiceDo>) bundle.getSerializable("List");

		if (arrConfirmed != null && arrConfirmed.size() > 0) {

			lvSalesTerm.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			trackingAdapter = new TrackingAdapter(getActivity(), arrConfirmed);
			lvSalesTerm.setAdapter(trackingAdapter);

		} else {
			lvSalesTerm.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			// Reads the string through getActivity(), so the fragment must be attached when the
			// view is created.
			tvNodata.setText(getActivity().getResources().getString(
					R.string.text_no_data_under));
		}

		return view;
	}

	/**
	 * One row per invoice, using the ViewHolder pattern to skip repeated findViewById calls on
	 * recycled rows.
	 */
	class TrackingAdapter extends BaseAdapter {
		public class ViewHolder {
			TextView tvInvoice, tvDeliveryDate, tvDispathedDate, tvTransporter,
					tvItems, tvQty;
			TextView tvDeliveryNumber, tvDeliveryDispatchDate;
			TextView tvLrNo, tvLrDate;
		}

		private LayoutInflater inflater;
		private ArrayList<InvoiceDo> arrSparesDos;
		/**
		 * A single holder field is reassigned on every getView call and holds the current row's
		 * views only during that call.
		 */
		private ViewHolder holder;

		public TrackingAdapter(Context context,
				ArrayList<InvoiceDo> arrSparesDos) {

			this.arrSparesDos = arrSparesDos;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrSparesDos.size();
		}

		@Override
		public Object getItem(int position) {
			return arrSparesDos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_tracking_invoice, parent, false);
				holder = new ViewHolder();
				holder.tvInvoice = (TextView) convertView
						.findViewById(R.id.tvInvoice);
				holder.tvDeliveryDate = (TextView) convertView
						.findViewById(R.id.tvDeliveryDate);
				holder.tvDispathedDate = (TextView) convertView
						.findViewById(R.id.tvDispathedDate);
				holder.tvTransporter = (TextView) convertView
						.findViewById(R.id.tvTransporter);
				holder.tvItems = (TextView) convertView
						.findViewById(R.id.tvItems);
				holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);

				holder.tvDeliveryNumber = (TextView) convertView
						.findViewById(R.id.tvDeliveryNumber);
				holder.tvDeliveryDispatchDate = (TextView) convertView
						.findViewById(R.id.tvDeliveryDispatchDate);

				holder.tvLrNo = (TextView) convertView
						.findViewById(R.id.tvLrNo);
				holder.tvLrDate = (TextView) convertView
						.findViewById(R.id.tvLrDate);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each text is prefixed with a space. A null field turns into " null" through string
			// concatenation. An exception skips the remaining fields of that row and is swallowed.
			try {
				holder.tvInvoice.setText(" " + arrSparesDos.get(position).InvoiceNo);
				holder.tvDeliveryDate.setText(" "
						+ arrSparesDos.get(position).InvoiceDate);
				holder.tvDispathedDate.setText(" "
						+ arrSparesDos.get(position).DispatchDate);
				holder.tvTransporter.setText(" "
						+ arrSparesDos.get(position).Transporter);
				// Items is the number of spare parts inside this invoice, for example 4 when its
				// list holds four entries.
				holder.tvItems.setText(arrSparesDos.get(position).arrSparesDos
						.size() + "");
				// Quantity comes straight from the invoice's own Qty field rather than being
				// summed from its parts.
				holder.tvQty.setText(arrSparesDos.get(position).Qty + "");

				holder.tvDeliveryNumber.setText(" "
						+ arrSparesDos.get(position).DeliveryNo);
				holder.tvDeliveryDispatchDate.setText(" "
						+ arrSparesDos.get(position).DeliveryDate);

				holder.tvLrNo.setText(" " + arrSparesDos.get(position).LRNo);
				holder.tvLrDate
						.setText(" " + arrSparesDos.get(position).LRDate);
			} catch (Exception e) {
			}

			// The listener is set again on every getView, so a recycled row opens the invoice it
			// currently shows, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),
							TrackOrdersDeatilsActivity.class);
					// Reads from the fragment's list at the captured position, which matches the
					// adapter's list because the adapter was built from it.
					intent.putExtra("InvoiceDO",arrConfirmed.get(position));
					intent.putExtra("Title", "Dispatched Parts");
					startActivity(intent);
					
				}
			});

			return convertView;
		}

	}
}
