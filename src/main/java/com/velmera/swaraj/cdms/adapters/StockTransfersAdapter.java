/*
 * Feeds a list view with stock-transfer records, showing one row per record and letting the user
 * dial the receiving dealer or narrow the rows by chassis number. The constructors keep the
 * caller's list as the displayed list and copy it into bufferlist, which both search paths read
 * from. getFilter hands out one lazily created StockFilter, which builds the match list on a
 * worker thread and, in publishResults, swaps that list in as the displayed list and passes it to
 * the listener. filter(String) instead refills the displayed list in place. The isFM flag changes
 * only the chassis label and the placeholder image.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.StockTransferListner;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Locale;

public class StockTransfersAdapter extends BaseAdapter implements Filterable {
	private ViewHolder holder;
	/**
	 * arrStockTransfersDOs is what the rows show and can be replaced by filtering. bufferlist is
	 * the full set copied at construction, so items added to the caller's list afterwards are
	 * never found by a search.
	 */
	private ArrayList<StockTransfersDO> arrStockTransfersDOs, bufferlist = new ArrayList<>();
	private Context mContext;
	private Preferences preferences;
	private StockFilter stockFilter;
	private LayoutInflater inflater;
	private StockTransferListner stockTransferListner;
	/**
	 * Stays false when the three-argument constructor is used.
	 */
	private boolean isFM = false;
	public StockTransfersAdapter(Context context, ArrayList<StockTransfersDO> arrStockTransfersDOs, StockTransferListner stockTransferListner) {
		this.arrStockTransfersDOs = arrStockTransfersDOs;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = new Preferences(this.mContext);
		// The copy is what lets filter() clear the displayed list and still rebuild it from the
		// complete set.
		bufferlist.addAll(arrStockTransfersDOs);
		this.stockTransferListner = stockTransferListner;
	}

	public StockTransfersAdapter(Context context, ArrayList<StockTransfersDO> arrStockTransfersDOs, StockTransferListner stockTransferListner,boolean isFM) {
		this.arrStockTransfersDOs = arrStockTransfersDOs;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = new Preferences(this.mContext);
		bufferlist.addAll(arrStockTransfersDOs);
		this.stockTransferListner = stockTransferListner;
		this.isFM = isFM;

	}
	@Override
	public int getCount() {
		return arrStockTransfersDOs.size();
	}

	@Override
	public Object getItem(int position) {
		return arrStockTransfersDOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per newly inflated row and kept in the tag. The isFM title is
		// set only here because it does not depend on the position, and it stays on the recycled
		// view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_stocktransfer, parent, false);
			holder = new ViewHolder();
			holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
			holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			holder.tvDealerCode = (TextView) convertView.findViewById(R.id.tvDealerCode);
			holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNo);
			holder.tvEngineNO = (TextView) convertView.findViewById(R.id.tvEngineNO);
			holder.tvModelType = (TextView) convertView.findViewById(R.id.tvModelType);
			holder.tvTransferDate = (TextView) convertView.findViewById(R.id.tvTransferDate);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.rlCall = (RelativeLayout) convertView.findViewById(R.id.rlCall);
			holder.txtChassisTitle = (TextView) convertView.findViewById(R.id.txtChassisTitle);
			if (isFM)
			{
				holder.txtChassisTitle.setText(mContext.getResources().getString(R.string.TEXT_SR_NO) + ":");

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind so that a recycled row shows nothing of its previous
		// record. An exception from a bad field is printed, and the row is left partly filled.
		try {
			holder.tvSalesmanName.setText(arrStockTransfersDOs.get(position).ToDealerName);

			holder.tvDealerCode.setText(" : " + arrStockTransfersDOs.get(position).ToDealerCode);
			holder.tvArea.setText(arrStockTransfersDOs.get(position).ToDealerLocation);

			holder.tvChassisNo.setText(" " + arrStockTransfersDOs.get(position).TractorChasisNo);
			// TextUtils.isEmpty is true for both null and "", so either one shows "N/A".
			holder.tvEngineNO.setText(" " + (TextUtils.isEmpty(arrStockTransfersDOs.get(position).TractorEngineNo) ? "N/A" : arrStockTransfersDOs.get(position).TractorEngineNo));
			holder.tvTransferDate.setText(CalendarUtils.dateFormat(arrStockTransfersDOs.get(position).ToDeliveryDate));
			holder.tvStatus.setText(arrStockTransfersDOs.get(position).DeliveryStatus);
			holder.tvModelType.setText(arrStockTransfersDOs.get(position).TractorModel);

			// A new listener is attached on each bind so that it captures the current position and
			// replaces the one from the row's earlier record. ACTION_DIAL only opens the dialer
			// with the number filled in, and a failure such as a missing dialer app is printed.
			holder.rlCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + arrStockTransfersDOs.get(position).ToDealerContactNo));
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// model images are cached for one day
			UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrStockTransfersDOs.get(position).ModelImage, isFM?R.mipmap.ic_pre_loader_machinery:R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request and then reused for every later call.
		if (stockFilter == null)
			stockFilter = new StockFilter();
		return stockFilter;
	}

	private class StockFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// The query is matched as a case-insensitive substring of TractorChasisNo across
			// bufferlist. For example, "ab" matches "XAB12" because "xab12" contains "ab". A null
			// or empty query returns every record.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<StockTransfersDO> list = new ArrayList<>();
				for (StockTransfersDO stdo : bufferlist) {
					if (stdo.TractorChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())) {
						list.add(stdo);
					}
				}
				filterResults.count = list.size();
				filterResults.values = list;
			} else {
				filterResults.count = bufferlist.size();
				// A fresh copy is published so that the displayed list never becomes bufferlist
				// itself. Without it, a later filter() call, which clears the displayed list,
				// would empty the buffer.
				filterResults.values = new ArrayList<>(bufferlist);
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// After the first result arrives, the list passed to the constructor is no longer the
			// one shown. The listener receives the same list object the adapter now displays.
			arrStockTransfersDOs = (ArrayList<StockTransfersDO>) results.values;
			stockTransferListner.UpdateStockArray(arrStockTransfersDOs);
			notifyDataSetChanged();
		}
	}

	/**
	 * Runs synchronously and works in place: it clears the current displayed list and refills it
	 * from bufferlist. It does not notify the listener. Before any Filter result arrives, the list
	 * it empties is the caller's own list. charText must not be null.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase();
		arrStockTransfersDOs.clear();
		if (charText.length() == 0) {
			arrStockTransfersDOs.addAll(bufferlist);
		} else {
			for (StockTransfersDO stockTransfersDO : bufferlist) {
				if (stockTransfersDO.TractorChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
					arrStockTransfersDOs.add(stockTransfersDO);
				}
			}
		}
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		ImageView ivModelImage;
		TextView tvSalesmanName, txtChassisTitle, tvDealerCode, tvArea, tvChassisNo, tvEngineNO, tvModelType, tvTransferDate, tvStatus;
		RelativeLayout rlCall;
	}
}
