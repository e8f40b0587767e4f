/*
 * Lists stock-transfer records in a BaseAdapter with dial, print and details actions, and filters
 * them by recipient name or location. getView and the counts read arrSpareSales, while bufferlist
 * keeps the list given to the constructor. The filter searches bufferlist, swaps arrSpareSales for
 * the matches and reports the new count to SpareStockReceivingListener.UpdateData. isDone hides
 * the print control and is forwarded to the details screen, and flag is passed along with print
 * and details requests.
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
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SparesStockReceivingDetailsActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.listners.SpareStockReceivingListener;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SpareStockReceivingAdapter extends android.widget.BaseAdapter implements Filterable {

	private ArrayList<StoreStockTransferDo> arrSpareSales, bufferlist;
	/**
	 * Starts empty and is sent as-is with print requests and the details intent; an STB value
	 * hides the GSTIN row when a view is first inflated.
	 */
	private String flag="";
	private Context mContext;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private SpareStockReceivingListener listener;
	stockFilter filter;
	/**
	 * When true, hides llPrint on every row; it is also sent to the details activity as the
	 * IS_INTRANSIT extra.
	 */
	boolean isDone;

	public SpareStockReceivingAdapter(Context mContext,
			 ArrayList<StoreStockTransferDo> arrSpareSales,SpareStockReceivingListener listener,boolean isDone) {
		this.arrSpareSales = arrSpareSales;
		this.bufferlist = arrSpareSales;
		this.mContext = mContext;
		this.listener = listener;
		this.isDone =isDone;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return arrSpareSales.size();
	}

	@Override
	public Object getItem(int position) {
		return arrSpareSales.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A row view is inflated only when none is recycled; its child views are looked up once
		// and cached in the tag.
		if (view == null) {

			view = inflater.inflate(R.layout.listitem_store_stocktransfer,
					parent, false);

			holder = new ViewHolder();
			holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
			holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
			holder.tvInvoiceNumber = (TextView) view
					.findViewById(R.id.tvInvoiceNumber);
			holder.tvCustomerName = (TextView) view
					.findViewById(R.id.tvCustomerName);
			holder.tvSalesManLocation = (TextView) view
					.findViewById(R.id.tvSalesManLocation);
			holder.tvInvoiceType = (TextView) view
					.findViewById(R.id.tvInvoiceType);

			holder.tvInvoiceDate = (TextView) view
					.findViewById(R.id.tvInvoiceDate);
			holder.tvAmount = (TextView) view
					.findViewById(R.id.tvAmount);
			holder.tvtotalqty = (TextView) view
					.findViewById(R.id.tvtotalqty);

			holder.tvGstinNo = (TextView) view
					.findViewById(R.id.tvGstinNo);


			holder.tvDelearCode= (TextView) view
					.findViewById(R.id.tvDelearCode);

			holder.llGSTINNumber= (LinearLayout) view
					.findViewById(R.id.llGSTINNumber);
			holder.llPrint= (LinearLayout) view
					.findViewById(R.id.llPrint);


			// Runs only on inflation, so the GSTIN row's visibility is fixed for the life of the
			// view rather than reset on each bind.
			if(flag.equalsIgnoreCase("STB")){
				holder.llGSTINNumber.setVisibility(View.GONE);

			}

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// An exception during binding is printed, and the row is returned partly filled.
		try {
		
			holder.tvInvoiceNumber.setText(arrSpareSales.get(position).InvoiceNo);
			holder.tvCustomerName.setText(arrSpareSales.get(position).ToName);
			holder.tvSalesManLocation.setText(arrSpareSales.get(position).ToLocation);
			holder.tvInvoiceDate.setText(arrSpareSales.get(position).InvoiceDate);
			// InvoiceAmount is parsed with StringUtils.getDouble and passed to roundDoubleValue
			// with 0 before being shown.
			holder.tvAmount.setText(""
					+ StringUtils.roundDoubleValue(StringUtils
					.getDouble(arrSpareSales.get(position).InvoiceAmount), 0));
			holder.tvtotalqty.setText(""+arrSpareSales.get(position).InvoiceQty);

			holder.tvInvoiceType.setText(arrSpareSales.get(position).InvoiceType);

			holder.tvGstinNo.setText(arrSpareSales.get(position).GSTINNo);

			holder.tvDelearCode.setText(arrSpareSales.get(position).ToCode);

			// Both branches set visibility explicitly so that a recycled row does not keep the
			// previous row's print state.
			if(isDone){
				holder.llPrint.setVisibility(View.GONE);
			}else {
				holder.llPrint.setVisibility(View.VISIBLE);
			}

			// Listeners are reattached on every call because views are recycled; each captures the
			// final position of this bind, so clicks act on the record that was shown.
			holder.ivCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty ToMobile shows a not-listed alert through BaseActivity
					// instead of opening the dialler with ACTION_DIAL.
					if (arrSpareSales.get(position).ToMobile != null
							&& !arrSpareSales.get(position).ToMobile
							.equalsIgnoreCase("")) {
						try {
							Intent callIntent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ arrSpareSales.get(position).ToMobile));
							mContext.startActivity(callIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						((BaseActivity) mContext).showCustomDialog(
								mContext,
								mContext.getResources().getString(
										R.string.ALERT),
								"Phone number not listed.", "",
								mContext.getResources().getString(
										R.string.OK), "");
					}
				}
			});

			holder.llPrint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Printing is delegated to the listener with the transfer id and flag.
					listener.print(arrSpareSales.get(position).TransferId,flag);
                }
            });

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(mContext,
							SparesStockReceivingDetailsActivity.class);
					// The record is passed as a Serializable under the object key, so the cast
					// requires StoreStockTransferDo to be Serializable.
					i.putExtra("object", (Serializable) arrSpareSales.get(position));
					i.putExtra("flag", flag);
					i.putExtra(Extras.IS_INTRANSIT.name(),isDone);
					mContext.startActivity(i);
				}
			});
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		return view;

	}

	@Override
	public Filter getFilter() {

		if (filter == null) {
			filter = new stockFilter();
		}

		return filter;

	}

	public static class ViewHolder {
		ImageView ivPrint, ivCall;
		TextView tvInvoiceNumber, tvCustomerName, tvSalesManLocation,
				tvInvoiceType, tvInvoiceDate, tvAmount, tvtotalqty,tvDelearCode,tvGstinNo;
		LinearLayout llPrint, llGSTINNumber;

	}

	private class stockFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				final ArrayList<StoreStockTransferDo> filterList = new ArrayList<StoreStockTransferDo>();
				// Case-insensitive substring match on ToName or ToLocation; a null field does not
				// match.
				for (StoreStockTransferDo sstd : bufferlist) {
					// Example: constraint Pune matches a ToLocation of pune city; the query is
					// lower-cased for each check.
					if ((sstd.ToName != null && (sstd.ToName.toLowerCase())
							.contains(constraint.toString().toLowerCase())) || (sstd.ToLocation != null && (sstd.ToLocation.toLowerCase())
							.contains(constraint.toString().toLowerCase()))) {
						filterList.add(sstd);
					}
				}

				results.count = filterList.size();
				results.values = filterList;
			} else {
				// A null or empty constraint returns bufferlist itself, restoring the unfiltered
				// list.
				results.count = bufferlist.size();
				results.values = bufferlist;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread; the listener receives the filtered count before the list is
			// redrawn.
			arrSpareSales = (ArrayList<StoreStockTransferDo>) results.values;
			listener.UpdateData(arrSpareSales.size());
			notifyDataSetChanged();
		}
	}

}
