/*
 * Lists customers with name, type, village and district, loyalty, phone, father's name and sale
 * details, and turns taps into navigation. Tapping the edit icon opens AddEditCustomerActivity in
 * edit mode with the whole customer and the search text, then finishes the host activity. Tapping
 * the row opens AddSparesActivity for that customer with the flag given at construction. The
 * adapter only reads the list it is given and never changes it.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddEditCustomerActivity;
import com.velmera.swaraj.cdms.activities.AddSparesActivity;
import com.velmera.swaraj.cdms.activities.CounterSale_WalkIn_Activity;
import com.velmera.swaraj.cdms.objects.CustomerDo;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomersAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ViewHolder     holder   = null;
	private Context        context  = null;
	private ArrayList<CustomerDo> arrCustomers;
	/**
	 * Passed unchanged to AddSparesActivity as the "flag" extra.
	 */
	private String flag;
	/**
	 * Passed to AddEditCustomerActivity as the "SearchText" extra.
	 */
	private String mSearchText;

	public CustomersAdapter(Context context, ArrayList<CustomerDo> arrCustomers, String flag, String mSearchText) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrCustomers = arrCustomers;
		this.flag = flag;
		this.mSearchText = mSearchText;

	}
	
	@Override
	public int getCount() {
		return arrCustomers.size();
	}

	@Override
	public Object getItem(int position) {
		return arrCustomers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Each position is its own view type, so a recycled view is only handed back to the same
		// position. With 3 customers the types are 0, 1 and 2.
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// A ListView needs at least one view type, so an empty list still reports 1.
		if(arrCustomers.size() == 0)
			return 1;
		
		return arrCustomers.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_customerinfo, arg2, false);
			
			holder = new ViewHolder();
			holder.tvCustomerName = convertView.findViewById(R.id.tvCustomerName);
			holder.tvVillage = convertView.findViewById(R.id.tvVillage);
			holder.tvCustomerType = convertView.findViewById(R.id.tvCustomerType);
			holder.tvPhoneNo = convertView.findViewById(R.id.tvPhoneNo);
			holder.tvFatherName = convertView.findViewById(R.id.tvFatherName);
			holder.tvLoyalty = convertView.findViewById(R.id.tvLoyalty);
			holder.tvSalePeriod = convertView.findViewById(R.id.tvSalePeriod);
			holder.tvSaleAmount = convertView.findViewById(R.id.tvSaleAmount);
			holder.ivEdit = convertView.findViewById(R.id.ivEdit);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		try {
			holder.tvCustomerName.setText(arrCustomers.get(position).CustomerName);
			holder.tvCustomerType.setText(arrCustomers.get(position).CustomerType);
			// Shown as Village,District with no space, for example "North,East".
			holder.tvVillage.setText(arrCustomers.get(position).Village+","+arrCustomers.get(position).District);
			holder.tvLoyalty.setText(arrCustomers.get(position).CustomerLoyalty);
			holder.tvPhoneNo.setText(arrCustomers.get(position).Phone);
			holder.tvFatherName.setText(arrCustomers.get(position).FatherName);
			holder.tvSalePeriod.setText(arrCustomers.get(position).SaleText);
			holder.tvSaleAmount.setText(arrCustomers.get(position).SaleAmount);


			// Listeners are set on every bind so each click uses this row's position rather than
			// the one the recycled view was first built for.
			holder.ivEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, AddEditCustomerActivity.class);
					// The customer must be Serializable for this cast.
					intent.putExtra("object", (Serializable) arrCustomers.get(position));
					intent.putExtra("flag", "edit");
					intent.putExtra("SearchText", mSearchText);
					// After starting the edit screen the host is finished, which requires the
					// adapter's context to be a CounterSale_WalkIn_Activity.
					context.startActivity(intent);
					((CounterSale_WalkIn_Activity) context).finish();
				}

			});


			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the spares screen for this customer with its id, its name and the
					// constructor's flag.
					Intent intent = new Intent(context, AddSparesActivity.class);
					intent.putExtra("customerId", arrCustomers.get(position).CustomerId);
					intent.putExtra("customerName", arrCustomers.get(position).CustomerName);
					intent.putExtra("flag", flag);
					context.startActivity(intent);
				}
			});


		
		} catch (Exception e) {
			// Errors while binding are only logged, so a bad row is returned partly filled.
			e.printStackTrace();
		}
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvCustomerName;
		TextView tvVillage;
		TextView tvCustomerType;
		TextView tvPhoneNo;
		TextView tvFatherName;
		TextView tvLoyalty;
		TextView tvSalePeriod;
		TextView tvSaleAmount;
		ImageView ivEdit;
	}
	
}
