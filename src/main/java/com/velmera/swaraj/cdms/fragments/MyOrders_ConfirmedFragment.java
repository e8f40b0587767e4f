/*
 * Shows the confirmed orders held by the hosting Store_MyOrdersActivity in a list, with a search
 * box and a header that shows the order count. onCreateView binds the views and hooks typing in
 * the search field to the adapter's filter. It hooks the cross icon to clearSearch, then pulls the
 * orders from the activity and installs an adapter only when there is at least one. The fragment
 * passes itself to that adapter. onFilterChange stores whatever list it is given as the current
 * orders and refreshes the header through updateCount. performSearch is a separate path that
 * matches purchase order numbers and swaps in a fresh adapter.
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
import com.velmera.swaraj.cdms.activities.Store_MyOrdersActivity;
import com.velmera.swaraj.cdms.adapters.Storemanager_MyordersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class MyOrders_ConfirmedFragment extends Fragment implements DataListener {
	private LinearLayout llTop, llSearch;
	private ImageView ivAddOrder, ivCross;
	private ListView lvMyOrders;
	public EditText etSearch;
	private ArrayList<OrdersDo> arrMyOrders, arrSearchedOrders;
	private TextView tvNodata;
	TextView txtStatusHeader;
	/**
	 * Stays null when the activity supplies no orders, so the text watcher checks it before
	 * filtering.
	 */
	Storemanager_MyordersAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.storemanager_myorders, container,
				false);
		llTop = (LinearLayout) view.findViewById(R.id.llTop);
		llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		ivAddOrder = (ImageView) view.findViewById(R.id.ivAddOrder);
		lvMyOrders = (ListView) view.findViewById(R.id.lvMyOrders);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		ivCross = (ImageView) view.findViewById(R.id.ivCross);
		tvNodata = (TextView) view.findViewById(R.id.tvNodata);
		txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);

		llSearch.setVisibility(View.VISIBLE);
		txtStatusHeader.setVisibility(View.VISIBLE);
		ivCross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});

		// onTextChanged also fires when clearSearch empties the field, so clearing passes an empty
		// string to the same filter.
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

		// If the host is not a Store_MyOrdersActivity, the cast throws. The catch only logs it,
		// which leaves the list without an adapter and the header unset.
		try {
			getArguments();
			arrMyOrders = ((Store_MyOrdersActivity) getActivity())
					.getConfirmedOrders();
			if (arrMyOrders != null && arrMyOrders.size() > 0) {
				adapter = new Storemanager_MyordersAdapter(getActivity(),
						arrMyOrders, MyOrders_ConfirmedFragment.this, "", false);
				lvMyOrders.setAdapter(adapter);

				// The header is formatted from COUNT_TYPE_ORDER with the list size, for example 5
				// for five confirmed orders.
				updateCount(arrMyOrders.size());

			}
			else
			{

				updateCount(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These are hidden after the try block, so they are hidden even when loading the orders
		// fails.
		llTop.setVisibility(View.GONE);
		ivAddOrder.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Matching is a case-sensitive substring test, so "12" matches "PO1234" but "po" does not. The
	 * results get a new adapter built with the four-argument constructor, not the shared adapter
	 * field.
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
					getActivity(), searched, MyOrders_ConfirmedFragment.this, ""));

		} else {
			lvMyOrders.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
		}
		// Hides the soft keyboard using the search field's window token once the results are
		// shown.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	/**
	 * Emptying the text triggers the text watcher, which refilters with an empty string.
	 */
	public void clearSearch() {
		etSearch.getText().clear();
	}

	@Override
	public void dataRetreived(Response response) {

	}

	/**
	 * Replaces the stored orders with the given list and shows its size, for example 2 after a
	 * filter leaves two orders.
	 */
	public void onFilterChange(ArrayList<OrdersDo> arrOrders) {
		arrMyOrders = arrOrders;
		updateCount(arrOrders.size());
	}

	/**
	 * Fragment.getResources needs an attached context, so the update is skipped when the fragment
	 * is detached.
	 */
	private void updateCount(int count) {
		if (isAdded() && getActivity() != null) {
			txtStatusHeader.setText(getResources().getString(
					R.string.COUNT_TYPE_ORDER, count));
		}
	}
}
