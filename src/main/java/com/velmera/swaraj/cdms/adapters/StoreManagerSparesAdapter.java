/*
 * Displays the spare parts of a store order as list rows and lets the user remove one part at a
 * time after a confirmation dialog. getView binds each MaterialsDO into a recycled row and
 * attaches a delete handler that records the row index in selPos. It then opens showCustomDialog
 * with the "delete" tag. Only the Yes button of that dialog removes the entry at selPos. It then
 * hands the shortened list to the SparesOrderDeleteListner and refreshes the list. The Status and
 * flag strings given at construction decide whether the delete icon and the total-quantity block
 * are shown.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.SparesOrderDeleteListner;
import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.util.ArrayList;

public class StoreManagerSparesAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Both are compared case-insensitively in getView: Status "SU" hides the delete icon, and flag
	 * "lostsale" shows the total-quantity block.
	 */
	private String flag, Status;
	/**
	 * Holds the holder of whichever row getView bound last; each call replaces it.
	 */
	private ViewHolder holder;
	private SparesOrderDeleteListner sparesOrderDeleteListner;
	/**
	 * Holds the caller's list object itself, not a copy, so a confirmed delete also shrinks the
	 * list the caller passed in.
	 */
	private ArrayList<MaterialsDO> arrSpares = new ArrayList<MaterialsDO>();
	/**
	 * Row index chosen for deletion, written when the delete icon is tapped and read when the
	 * dialog's Yes button is pressed.
	 */
	private int selPos = 0;
	
	/**
	 * The Context is kept for building dialogs and reading string resources, and it is also used
	 * to get the LayoutInflater for rows.
	 */
	public StoreManagerSparesAdapter(Context context,
			ArrayList<MaterialsDO> arrSpares,String Status, String flag,SparesOrderDeleteListner sparesOrderDeleteListner) {
		this.arrSpares = arrSpares;
		this.mContext = context;
		this.Status = Status;
		this.flag = flag;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sparesOrderDeleteListner = sparesOrderDeleteListner;

	}

	@Override
	public int getCount() {
		return arrSpares.size();
	}

	@Override
	public Object getItem(int position) {
		return arrSpares.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be reused, so a row is inflated and its views are
		// looked up once and stored in a ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_spareorder,
					parent, false);

			holder = new ViewHolder();

			holder.tvPartNum = (TextView) convertView
					.findViewById(R.id.tvPartNum);
			holder.tvTransportation = (TextView) convertView
					.findViewById(R.id.tvTransportation);
			holder.tvSupplierName = (TextView) convertView
					.findViewById(R.id.tvSupplierName);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			holder.tvOrderDate = (TextView) convertView
					.findViewById(R.id.tvOrderDate);
			holder.tvOrderType = (TextView) convertView
					.findViewById(R.id.tvOrderType);
			holder.tvAmount = (TextView) convertView
					.findViewById(R.id.tvAmount);
			holder.tvNdp = (TextView) convertView.findViewById(R.id.tvNdp);
			holder.tvQuantity = (TextView) convertView
					.findViewById(R.id.tvQuantity);

			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);

			holder.ivEdit = (ImageView) convertView
					.findViewById(R.id.ivEdit);

			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.ivDelete);

			holder.llTotalQuantity = (LinearLayout) convertView.findViewById(R.id.llTotalQuantity);

			// The holder is stored as the view's tag so a recycled row can skip the findViewById
			// calls in the else branch.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The edit icon is hidden on every row.
			holder.ivEdit.setVisibility(View.GONE);
			// Both branches set the visibility explicitly, because a recycled row may still carry
			// the state from the item it showed before.
			if (Status.equalsIgnoreCase("SU")) {
				holder.ivDelete.setVisibility(View.GONE);
			}else{
				holder.ivDelete.setVisibility(View.VISIBLE);
			}
			if(flag.equalsIgnoreCase("lostsale")){
				holder.llTotalQuantity.setVisibility(View.VISIBLE);
			}else{
				holder.llTotalQuantity.setVisibility(View.GONE);
			}
			// The part number and supplier are prefixed with " : ", while the other fields are
			// shown as raw values.
			holder.tvPartNum.setText(" : " + arrSpares.get(position).Name);
			holder.tvSupplierName.setText(" : "
					+ arrSpares.get(position).SupplierName);
			holder.tvDescription
					.setText(arrSpares.get(position).Description);
			holder.tvNdp.setText(arrSpares.get(position).NDP);
			// Concatenating with "" turns the quantity and sell price into strings, so setText
			// receives text rather than a number.
			holder.tvQuantity.setText(""
					+ arrSpares.get(position).Qty);
			holder.tvPrice.setText(""
					+ arrSpares.get(position).SellPrice);

			// A new listener is attached on every bind so that the final position it captures
			// matches the item this row currently shows.
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion is only offered while more than one part remains, so an order can
					// never be emptied from this list.
					if(arrSpares.size() > 1) {
						selPos = position;
						showCustomDialog(mContext,mContext.getResources().getString(R.string.text_Alert),
                                "Are you sure,you want to delete.", mContext.getResources().getString(R.string.text_Yes), mContext.getResources().getString(R.string.text_No),"delete");
                    	
					}else{
						// This dialog shows only an OK button because the cancel label is empty,
						// and its empty tag means OK just closes it.
						showCustomDialog(mContext,mContext.getResources().getString(R.string.text_Alert),
                                "Atleast one spare part should be there per order", mContext.getResources().getString(R.string.text_Ok), "","");
                	
					}

				}
			});
			
		}catch (Exception ex){}
		return convertView;

	}

	public static class ViewHolder {
		TextView tvPartNum, tvTransportation,
				tvSupplierName, tvStatus, tvDescription, tvOrderDate,
				tvOrderType, tvAmount, tvNdp, tvQuantity, tvPrice;
		ImageView ivEdit, ivDelete;
		LinearLayout llTotalQuantity;

	}

	/**
	 * Shows a full-width, non-cancelable dialog built from R.layout.dialog. The from tag decides
	 * whether pressing OK also deletes the row at selPos.
	 */
	public void showCustomDialog(Context mContext, String title, String desc, String ok, String cancel,String from) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		// The window's current attributes are copied first so that only the width and height
		// change.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		// The dialog can only be closed with its own buttons, not with back or an outside touch.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(desc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		// An empty button label hides that button, which is how one-button alerts are made.
		if (!ok.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(ok);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!cancel.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(cancel);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog

				dialog.dismiss();
				// The dialog is dismissed before the list changes, and only the "delete" tag
				// changes data.
				if(from.equalsIgnoreCase("delete")){
					arrSpares.remove(selPos);
					// The listener receives the same list object after the entry is removed, and
					// the adapter is then redrawn.
					sparesOrderDeleteListner.UpdateOrderArray(arrSpares);
					notifyDataSetChanged();
				}

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

}
