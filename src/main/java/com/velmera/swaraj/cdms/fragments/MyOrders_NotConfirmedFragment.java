/*
 * Lists the orders that are not yet confirmed, taken from
 * Store_MyOrdersActivity.getNonConfirmedOrders, with the same search box, cross icon and count
 * header as the confirmed tab. Its adapter gets true as the last argument, where the confirmed tab
 * passes false. The fragment also acts as a DataListener for the order-delete call. When
 * WS_DELETE_SPAREORDER succeeds, it shows an alert naming the cancelled order and hides the
 * loader. On error, it hides the loader and shows the server's message. onFilterChange and
 * updateCount keep the header count in step with whatever list is passed back to the fragment.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.Store_MyOrdersActivity;
import com.velmera.swaraj.cdms.adapters.Storemanager_MyordersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class MyOrders_NotConfirmedFragment extends Fragment implements
		DataListener {
	private LinearLayout llTop, llSearch;
	private ImageView ivAddOrder, ivCross;
	private ListView lvMyOrders;
	public EditText etSearch;
	private ArrayList<OrdersDo> arrMyOrders;
	private TextView tvNodata;
	TextView txtStatusHeader;
	Storemanager_MyordersAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.storemanager_myorders, container,
				false);
		llTop = (LinearLayout) view.findViewById(R.id.llTop);
		ivAddOrder = (ImageView) view.findViewById(R.id.ivAddOrder);
		lvMyOrders = (ListView) view.findViewById(R.id.lvMyOrders);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		tvNodata = (TextView) view.findViewById(R.id.tvNodata);
		ivCross = (ImageView) view.findViewById(R.id.ivCross);
		txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);
		
		// The header is made visible before loading, so the count slot shows even if loading the
		// orders throws.
		txtStatusHeader.setVisibility(View.VISIBLE);

		try {
			arrMyOrders = new ArrayList<>();
			// The cast requires Store_MyOrdersActivity as host. A failure is only logged, leaving
			// no adapter and no count.
			arrMyOrders = ((Store_MyOrdersActivity) getActivity())
					.getNonConfirmedOrders();
			if (arrMyOrders != null && arrMyOrders.size() > 0) {
				adapter = new Storemanager_MyordersAdapter(getActivity(),
						arrMyOrders, MyOrders_NotConfirmedFragment.this, "",
						true);
				lvMyOrders.setAdapter(adapter);
				// The header shows the list size, for example 3 for three pending orders.
				updateCount(arrMyOrders.size());

			} else {

				updateCount(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The search bar is shown after the try block, so it appears even when there are no orders
		// or loading failed.
		llSearch.setVisibility(View.VISIBLE);

		// Each keystroke sends the whole current text to the adapter's filter. Nothing happens
		// while adapter is still null.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filter the list through the adapter as the user types
				if(adapter!=null)
					adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivCross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});
		llTop.setVisibility(View.GONE);
		ivAddOrder.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Guarded because getResources throws when the fragment is not attached to an activity.
	 */
	private void updateCount(int count) {
		if (isAdded() && getActivity() != null) {

			txtStatusHeader.setText(getResources().getString(
					R.string.COUNT_TYPE_ORDER, count));
		}
	}

	/**
	 * Collects orders whose PurchaseOrderNo contains the value, case-sensitively. It shows them in
	 * a new adapter, or shows the no-data text when none match.
	 */
	private void performSearch(String value) {
		ArrayList<OrdersDo> searched = new ArrayList<>();
		for (int i = 0; i < arrMyOrders.size(); i++) {
			if (arrMyOrders.get(i).PurchaseOrderNo.contains(value)) {
				searched.add(arrMyOrders.get(i));
			}
		}
		if (searched.size() > 0) {
			lvMyOrders.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			lvMyOrders.setAdapter(new Storemanager_MyordersAdapter(
					getActivity(), searched,
					MyOrders_NotConfirmedFragment.this, ""));

		} else {
			lvMyOrders.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
		}

		// setOnClickListener replaces the listener set in onCreateView with one that does the same
		// thing.
		ivCross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});

		// Dismisses the keyboard after the search so the results are visible.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	public void clearSearch() {
		etSearch.getText().clear();
	}

	/**
	 * Stores the given list as the current orders and sets the header to its size.
	 */
	public void onFilterChange(ArrayList<OrdersDo> arrOrders) {
		arrMyOrders = arrOrders;
		updateCount(arrOrders.size());
	}

	/**
	 * Only WS_DELETE_SPAREORDER is handled; any other method falls through to default and is
	 * ignored.
	 */
	@Override
	public void dataRetreived(Response response) {

		switch (response.method) {

		case WS_DELETE_SPAREORDER:
			// The response can arrive after the fragment is detached. Building the dialog needs
			// resources and the activity, so the case stops there.
			if (!isAdded() || getActivity() == null)
				break;
			if (!response.isError) {

				// On success, response.data is expected to be the order number, which is placed
				// into the message "Your Order <number> has been cancelled".
				String str = (String) response.data;

				((BaseActivity) getActivity())
						.showCustomDialog(
								getActivity(),
								getResources().getString(R.string.text_Alert),
								"Your Order " + str + " has been cancelled",
								getString(R.string.OK), "", "");
				((BaseActivity) getActivity()).hideloader();

			} else {
				((BaseActivity) getActivity()).hideloader();
				((BaseActivity) getActivity())
						.showCustomDialog(getActivity(),
								getResources().getString(R.string.text_Alert),
								(String) response.data,
								getString(R.string.OK), "", "");

			}

			break;

		default:
			break;
		}

	}

}
