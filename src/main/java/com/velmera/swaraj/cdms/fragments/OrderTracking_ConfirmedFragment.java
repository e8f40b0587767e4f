/*
 * Shows a single summary tile for confirmed spare parts passed in the fragment arguments under
 * "List". The tile holds the number of items and the sum of their QTY values. When the list is
 * missing or empty, the tile is hidden and the no-data text is shown instead. Tapping the tile
 * opens TrackOrdersDeatilsActivity with the whole list and the title "Confirmed Orders". The inner
 * TrackingAdapter computes the same two totals for a one-row list.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.TrackOrdersDeatilsActivity;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class OrderTracking_ConfirmedFragment extends Fragment {
	private TextView tvTotalItems, tvTotalQty, tvNoData;
	private LinearLayout llConfirmedOrders;
	/**
	 * Replaced in onCreateView by the list from the arguments, which may be null. The click
	 * handler sends whichever list is stored here.
	 */
	public ArrayList<SparesDo> arrConfirmed = new ArrayList<SparesDo>();

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tracking_order_fragment_screen,
				container, false);
		tvTotalItems = (TextView) view.findViewById(R.id.tvTotalItems);
		tvTotalQty = (TextView) view.findViewById(R.id.tvTotalQty);
		tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		llConfirmedOrders = (LinearLayout) view
				.findViewById(R.id.llConfirmedOrders);

		// The fragment must be created with an arguments bundle; with none, bundle is null and the
		// next line throws.
		Bundle bundle = getArguments();
		arrConfirmed = (ArrayList<SparesDo>) bundle.getSerializable("List");

		if (arrConfirmed != null && arrConfirmed.size() > 0) {

			llConfirmedOrders.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);

			// The item count is the number of entries, for example 3 for three spare parts.
			tvTotalItems.setText(arrConfirmed.size() + "");
			// The quantities are summed across all entries, for example QTY values 2, 5 and 1 give
			// 8.
			int qty = 0;
			for (int i = 0; i < arrConfirmed.size(); i++) {
				qty += arrConfirmed.get(i).QTY;

			}
			tvTotalQty.setText(qty + "");
		} else {
			llConfirmedOrders.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		}

		// The listener is attached even when the tile is hidden. A hidden view takes no taps, so
		// it only fires when there is data.
		llConfirmedOrders.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						TrackOrdersDeatilsActivity.class);
				intent.putExtra("OrderDO", arrConfirmed);
				intent.putExtra("Title", "Confirmed Orders");
				startActivity(intent);

			}
		});

		return view;
	}

	/**
	 * Adapter for one summary row that shows the total item count and total quantity of the given
	 * list.
	 */
	class TrackingAdapter extends BaseAdapter {
		public class ViewHolder {
			TextView tvTotalItems, tvTotalQty;

		}

		private LayoutInflater inflater;
		private ArrayList<SparesDo> arrSparesDos;
		/**
		 * One holder field is shared across calls and is reassigned in every getView, so it is
		 * only meaningful within a single call.
		 */
		private ViewHolder holder;

		public TrackingAdapter(Context context,
				ArrayList<SparesDo> arrSparesDos) {

			this.arrSparesDos = arrSparesDos;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// A single summary row with the totals of all items
		@Override
		public int getCount() {
			return 1;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row layout is inflated and its views looked up only for a new row. Recycled rows
			// reuse the holder stored in the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_confirmed_ordertrack, parent, false);
				holder = new ViewHolder();
				holder.tvTotalItems = (TextView) convertView
						.findViewById(R.id.tvTotalItems);
				holder.tvTotalQty = (TextView) convertView
						.findViewById(R.id.tvTotalQty);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Any exception here is swallowed, leaving the row showing whatever text it held
			// before.
			try {
				holder.tvTotalItems.setText(arrSparesDos.size() + "");
				int qty = 0;
				// Same totals as the tile, for example three parts with QTY 2, 5 and 1 give items
				// 3 and quantity 8.
				for (int i = 0; i < arrSparesDos.size(); i++) {
					qty += arrSparesDos.get(i).QTY;

				}
				holder.tvTotalQty.setText(qty + "");

			} catch (Exception e) {
			}

			return convertView;
		}

	}
}
