/*
 * Binds stock-transfer invoice records to list rows in one of two modes, chosen once by the mFrom
 * string passed to the constructor. "Pending" rows show the delivery number and date and hide the
 * invoice fields. Any other value shows the invoice number, the date and a type label, plus an
 * edit control for proforma entries. getView inflates a row only when no recycled view is given,
 * caches its child views in a ViewHolder tag, then resets visibility and click handlers on every
 * bind. Each row tap and edit tap opens StockTransferInvoiceGenerationActivity with the tapped
 * record and a "from" extra of "Pending" or "Generated".
 */
package com.velmera.swaraj.cdms.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.StockTransferInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceStockTransferAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, held by reference: getCount, getItem and every click handler read it
	 * live, so changes the caller makes show up after notifyDataSetChanged.
	 */
	private ArrayList<StockTransfersDO> arrInvoices;
	/**
	 * Shared across calls and overwritten on each getView, so it points at the row being bound
	 * only during that call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private String mFrom;

	public InvoiceStockTransferAdapter(Context mContext, ArrayList<StockTransfersDO> arrInvoices, String mFrom) {
		this.arrInvoices = arrInvoices;
		this.mContext = mContext;
		this.mFrom=mFrom;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrInvoices.size();
	}

	@Override
	public Object getItem(int position) {
		return arrInvoices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so a record's id changes if the list is reordered.
		return position;
	}

	@SuppressLint({ "ViewHolder", "Recycle" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so one is inflated and its children
		// looked up once; otherwise the cached holder from the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_invoice_stocktransfer, parent,
					false);
			holder = new ViewHolder();

			holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
			holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			holder.tvDealerCode = (TextView) convertView.findViewById(R.id.tvDealerCode);
			holder.tvDeliveryNumber = (TextView) convertView.findViewById(R.id.tvDeliveryNumber);
			holder.tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
			holder.tvInvoiceNumber = (TextView) convertView.findViewById(R.id.tvInvoiceNumber);
			holder.tvInvoiceType = (TextView) convertView.findViewById(R.id.tvInvoiceType);
			holder.tvTractorModel = (TextView) convertView.findViewById(R.id.tvTractorModel);
			holder.tvChassisNumber = (TextView) convertView.findViewById(R.id.tvChassisNumber);
			holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
			holder.llDeliveryNumber = (LinearLayout) convertView.findViewById(R.id.llDeliveryNumber);
			holder.llDeliveryDate = (LinearLayout) convertView.findViewById(R.id.llDeliveryDate);
			holder.llInvoiceNumber = (LinearLayout) convertView.findViewById(R.id.llInvoiceNumber);
			holder.llInvoiceDate = (LinearLayout) convertView.findViewById(R.id.llInvoiceDate);
			holder.llLeadbg = (LinearLayout) convertView.findViewById(R.id.llLeadbg);
			holder.rlEdit = (RelativeLayout) convertView.findViewById(R.id.rlEdit);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Recycled rows keep whatever visibility the previous bind left, so each branch below
			// sets every toggled view explicitly; this line restores the label that a Pending bind
			// hides.
			holder.tvInvoiceType.setVisibility(View.VISIBLE);
			// Case-insensitive, so "pending" also selects this mode; any other string takes the
			// generated-invoice branch.
			if(mFrom.equalsIgnoreCase("Pending")){

				holder.rlEdit.setVisibility(View.GONE);
				holder.llDeliveryNumber.setVisibility(View.VISIBLE);
				holder.llDeliveryDate.setVisibility(View.VISIBLE);
				holder.llInvoiceNumber.setVisibility(View.GONE);
				holder.llInvoiceDate.setVisibility(View.GONE);
				holder.tvInvoiceType.setVisibility(View.GONE);

				// The listener is replaced on every bind and captures the final position, so a
				// recycled row opens the record it now shows rather than an earlier one.
				holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent invoiceGenerationIntent = new Intent(mContext, StockTransferInvoiceGenerationActivity.class);
						invoiceGenerationIntent.putExtra("object", (Serializable) arrInvoices.get(position));
						invoiceGenerationIntent.putExtra("from", "Pending");
						mContext.startActivity(invoiceGenerationIntent);
					}
				});

			}else {
				// The edit control starts hidden here and is shown only for proforma records by
				// the check below.
				holder.rlEdit.setVisibility(View.GONE);
				holder.llDeliveryNumber.setVisibility(View.GONE);
				holder.llDeliveryDate.setVisibility(View.GONE);
				holder.llInvoiceNumber.setVisibility(View.VISIBLE);
				holder.llInvoiceDate.setVisibility(View.VISIBLE);
				holder.tvInvoiceType.setText("Invoice");

				// A null flag counts as a regular invoice. Worked case: InvoiceIsPerforma "" or
				// "y" shows the edit control and the label "Proforma Invoice"; "N" keeps the label
				// "Invoice" with the control hidden.
				if(arrInvoices.get(position).InvoiceIsPerforma != null && (arrInvoices.get(position).InvoiceIsPerforma.equalsIgnoreCase("")
						|| arrInvoices.get(position).InvoiceIsPerforma.equalsIgnoreCase("Y"))) {
					holder.rlEdit.setVisibility(View.VISIBLE);
					holder.tvInvoiceType.setText("Proforma Invoice");
				}

				holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent invoiceGenerationIntent = new Intent(mContext, StockTransferInvoiceGenerationActivity.class);
						invoiceGenerationIntent.putExtra("object", (Serializable) arrInvoices.get(position));
						invoiceGenerationIntent.putExtra("from", "Generated");
						mContext.startActivity(invoiceGenerationIntent);
					}
				});
			}

			// The last argument is 24*60*60*1000 = 86,400,000 milliseconds, one day.
			UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).ModelImage,R.mipmap.pre_loader, 24*60*60*1000l);
			holder.tvSalesmanName.setText(arrInvoices.get(position).ToDealerName);
			holder.tvArea.setText(arrInvoices.get(position).ToDealerLocation);
			holder.tvDealerCode.setText(": "+arrInvoices.get(position).ToDealerCode);
			holder.tvDeliveryNumber.setText(" : "+arrInvoices.get(position).DeliveryNo);
			// Only the delivery date passes through CalendarUtils.dateFormat; the invoice date
			// below is shown as stored.
			holder.tvDeliveryDate.setText(": "+ CalendarUtils.dateFormat(arrInvoices.get(position).ToDeliveryDate));
			holder.tvTractorModel.setText(arrInvoices.get(position).TractorModel);
			holder.tvChassisNumber.setText(arrInvoices.get(position).TractorChasisNo);
			holder.tvInvoiceNumber.setText(": "+arrInvoices.get(position).InvoiceId);
			// Only a non-empty date is written; otherwise the view is cleared.
			if(arrInvoices.get(position).InvoiceDate != null && !arrInvoices.get(position).InvoiceDate.equalsIgnoreCase("")) {
				holder.tvInvoiceDate.setText(": " + arrInvoices.get(position).InvoiceDate);
			} else {
				holder.tvInvoiceDate.setText("");
			}

			// Attached in both modes, but it only receives taps while the control is visible,
			// which happens only for proforma records in the generated mode.
			holder.rlEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent invoiceGenerationIntent = new Intent(mContext, StockTransferInvoiceGenerationActivity.class);
					invoiceGenerationIntent.putExtra("object", (Serializable) arrInvoices.get(position));
					invoiceGenerationIntent.putExtra("from", "Generated");
					mContext.startActivity(invoiceGenerationIntent);
				}
			});

		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById; it is stored in the row's
	 * tag.
	 */
	public static class ViewHolder {

		ImageView ivModelImage;
		TextView tvSalesmanName;
		TextView tvDealerCode;
		TextView tvArea;
		TextView tvDeliveryNumber;
		TextView tvDeliveryDate;
		TextView tvInvoiceNumber;
		TextView tvInvoiceType;
		TextView tvTractorModel;
		TextView tvChassisNumber;
		TextView tvInvoiceDate;
		LinearLayout llDeliveryNumber,llDeliveryDate;
		LinearLayout llInvoiceNumber,llInvoiceDate;
		LinearLayout llLeadbg;
		RelativeLayout rlEdit;
	}

}
