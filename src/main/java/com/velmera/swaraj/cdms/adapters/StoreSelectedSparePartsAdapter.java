/*
 * Shows the spare parts picked for an order as editable rows, each with a quantity that can be
 * typed or stepped with plus and minus buttons. The typed or stepped quantity is written back into
 * that part's MaterialsDO.Qty. The adapter keeps the visible list, arrSpareSales, next to
 * bufferlist, a snapshot taken at construction. Both filter(String) and the Filter from getFilter
 * search bufferlist by part name. A close icon removes a row, but only while more than one row
 * remains. A non-cancelable alert dialog reports the limits, such as at least one part per order,
 * at most 1000 units, and no matching part.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class StoreSelectedSparePartsAdapter extends BaseAdapter implements
		Filterable {
	private Context mContext;
	private LayoutInflater inflater;
	private SelectedSparesFilter sparesFilter;
	/**
	 * Starts as the caller's list object. filter(String) changes that list in place, while
	 * publishResults replaces the field with a new list.
	 */
	private ArrayList<MaterialsDO> arrSpareSales = new ArrayList<MaterialsDO>();
	/**
	 * A snapshot of the entries present at construction. It is a separate list holding the same
	 * MaterialsDO objects, so quantity edits show up in both lists.
	 */
	private ArrayList<MaterialsDO> bufferlist = new ArrayList<MaterialsDO>();
	/**
	 * The search box, which is cleared when a filter finds no match.
	 */
	private EditText etSearch;

	public StoreSelectedSparePartsAdapter(Context context,
			ArrayList<MaterialsDO> arrSpareSales, EditText etSearch) {
		this.arrSpareSales = arrSpareSales;
		this.mContext = context;
		bufferlist.addAll(arrSpareSales);
		this.etSearch = etSearch;

		inflater = (LayoutInflater) context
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
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and convertView is never reused, so each row starts
		// from the layout's default state.
		View vi = inflater.inflate(R.layout.listitem_spareparts, parent, false);

		ImageView ivClose;
		EditText etQuantity;
		ImageView ivMinus;
		ImageView ivPlus;

		TextView tvPartNo;
		TextView tvSupplierName;
		TextView tvDesc;
		TextView tvNdp;
		TextView tvSellingPrice;
		TextView tvMrp;
		TextView tvHsnCode;
		TextView tvQuantity;
		TextView tvViewAll, tvMinOrderQuantity;

		ivClose = (ImageView) vi.findViewById(R.id.ivClose);
		ivMinus = (ImageView) vi.findViewById(R.id.ivMinus);
		ivPlus = (ImageView) vi.findViewById(R.id.ivPlus);

		tvPartNo = (TextView) vi.findViewById(R.id.tvPartNo);
		tvSupplierName = (TextView) vi.findViewById(R.id.tvSupplierName);
		tvDesc = (TextView) vi.findViewById(R.id.tvDesc);
		tvNdp = (TextView) vi.findViewById(R.id.tvNdp);
		tvSellingPrice = (TextView) vi.findViewById(R.id.tvSellingPrice);
		tvMrp = (TextView) vi.findViewById(R.id.tvMrp);
		tvHsnCode = (TextView) vi.findViewById(R.id.tvHsnCode);
		tvQuantity = (TextView) vi.findViewById(R.id.tvQuantity);
		tvViewAll = (TextView) vi.findViewById(R.id.tvViewAll);
		etQuantity = (EditText) vi.findViewById(R.id.etQuantity);
		tvMinOrderQuantity = (TextView) vi.findViewById(R.id.tvMinOrderQuantity);

		// The "view all" link is never shown in this list.
		tvViewAll.setVisibility(View.GONE);

		try {
			ivClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// As in the order screen, the last remaining part can't be removed and an
					// alert explains why.
					if (arrSpareSales.size() > 1) {
						arrSpareSales.remove(position);
						notifyDataSetChanged();
					} else {
						showCustomDialog(
								mContext,
								mContext.getResources().getString(
										R.string.text_Alert),
								"Atleast one spare part should be there per order",
								mContext.getResources().getString(
										R.string.text_Ok), "", "");
					}
				}
			});

			tvPartNo.setText("Part No : " + arrSpareSales.get(position).Name);
			tvSupplierName.setText("Supplier Name : "
					+ arrSpareSales.get(position).SupplierName);
			tvHsnCode.setText("HSN Code : "
					+ arrSpareSales.get(position).HSNCode);
			tvDesc.setText(arrSpareSales.get(position).Description);
			tvNdp.setText(arrSpareSales.get(position).NDP);
			tvSellingPrice.setText(arrSpareSales.get(position).SellPrice);
			tvMrp.setText(arrSpareSales.get(position).MRP);
			tvQuantity.setText("" + arrSpareSales.get(position).Qty);
			// The cursor is moved to the end of the pre-filled quantity so typing appends to it.
			etQuantity.setText("" + arrSpareSales.get(position).Qty);
			etQuantity.setSelection(etQuantity.getText().length());
			tvMinOrderQuantity.setText("Minimum Order Quantity : "
					+ arrSpareSales.get(position).MinOrderQty);

			// Plus reads the current text rather than Qty, so an unsaved typed value is
			// incremented.
			ivPlus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!etQuantity.getText().toString()
							.equalsIgnoreCase("")) {
						// The value must be from 1 to 999, so the result stays at most 1000. For
						// example, 999 becomes 1000, while 1000 or 0 stays unchanged.
						if (StringUtils.getInt(etQuantity.getText().toString()) >= 1
								&& StringUtils.getInt(etQuantity.getText()
										.toString()) < 1000) {
							arrSpareSales.get(position).Qty = StringUtils
									.getInt(etQuantity.getText().toString()) + 1;
							// Calling setText fires the TextWatcher below, which stores the same
							// value into Qty again. The block that follows reads the text back
							// once more.
							etQuantity
									.setText(""
											+ arrSpareSales.get(position).Qty);
							etQuantity.setSelection(etQuantity.getText()
									.length());
							if (!etQuantity.getText().toString()
									.equalsIgnoreCase("")) {
								arrSpareSales.get(position).Qty = StringUtils
										.getInt(etQuantity.getText().toString());
							} else {
								arrSpareSales.get(position).Qty = 0;
							}
						}
					}
				}
			});

			ivMinus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!etQuantity.getText().toString()
							.equalsIgnoreCase("")) {
						// Minus only acts above 1, so the buttons can't take the quantity below 1,
						// although typing can.
						if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
							arrSpareSales.get(position).Qty = StringUtils
									.getInt(etQuantity.getText().toString()) - 1;
							etQuantity
									.setText(""
											+ arrSpareSales.get(position).Qty);
							etQuantity.setSelection(etQuantity.getText()
									.length());
						}
					}
				}
			});

			// The TextWatcher is the path by which typed input reaches the model. Only
			// afterTextChanged does any work.
			etQuantity.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
						// Quantities above 1000 are reset to the minimum order quantity
						if (StringUtils.getInt(etQuantity.getText().toString()) > 1000) {
							// This setText fires afterTextChanged again with MinOrderQty, and that
							// second pass stores MinOrderQty into Qty if it is not above 1000.
							etQuantity
									.setText(""
											+ arrSpareSales.get(position).MinOrderQty);
							etQuantity.setSelection(etQuantity.getText()
									.length());
							showCustomDialog(
									mContext,
									mContext.getResources().getString(
											R.string.text_Alert),
									"You cannot enter more than 1000",
									mContext.getResources().getString(
											R.string.text_Ok), "", "");
						} else {
							// Any value up to 1000 is stored as typed, including 0.
							arrSpareSales.get(position).Qty = StringUtils
									.getInt(etQuantity.getText().toString());
							etQuantity.setSelection(etQuantity.getText()
									.length());
						}
					} else {
						// Empty text counts as quantity 0 until the user types a number.
						arrSpareSales.get(position).Qty = 0;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return vi;
	}

	/**
	 * Builds the same full-width, non-cancelable dialog layout as the order screen. Here both
	 * buttons only close the dialog.
	 */
	public void showCustomDialog(Context mContext, String title, String desc,
			String ok, String cancel, String flag) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(desc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		// An empty label hides its button, so each alert in this adapter shows only OK.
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

	/**
	 * Rebuilds the visible list in place from bufferlist by a case-insensitive substring match on
	 * Name. For example, "ab" matches "XAB12" but not "A-B". An empty string restores every
	 * buffered entry.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase();
		// The list is cleared first, so entries removed with the close icon but still in
		// bufferlist come back.
		arrSpareSales.clear();
		if (charText.length() == 0) {
			arrSpareSales.addAll(bufferlist);
		} else {
			for (MaterialsDO obj : bufferlist) {
				if (obj.Name.toLowerCase(Locale.getDefault()).contains(
						charText)) {
					arrSpareSales.add(obj);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The filter is created on first use and the same instance is returned after that.
	 */
	@Override
	public Filter getFilter() {
		if (sparesFilter == null)
			sparesFilter = new SelectedSparesFilter();

		return sparesFilter;
	}

	/**
	 * Does the same name match as filter(String) but through Android's Filter, whose
	 * performFiltering runs off the UI thread and whose publishResults runs on it.
	 */
	private class SelectedSparesFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			// A null or empty constraint yields a copy of every buffered entry.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<MaterialsDO> filterList = new ArrayList<MaterialsDO>();
				for (int i = 0; i < bufferlist.size(); i++) {
					if ((bufferlist.get(i).Name).toLowerCase().contains(
							constraint.toString().toLowerCase())) {
						MaterialsDO contacts = bufferlist.get(i);
						filterList.add(contacts);
					}
				}
				results.count = filterList.size();
				results.values = filterList;

			} else {
				results.count = bufferlist.size();

				results.values = new ArrayList<MaterialsDO>(bufferlist);
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The field now points at the results list, not at the caller's list, so later
			// removals no longer reach the caller's list.
			arrSpareSales = (ArrayList<MaterialsDO>) results.values;

			if (arrSpareSales != null && arrSpareSales.size() > 0) {
				notifyDataSetChanged();
			} else {
				// Nothing matched: clear the search box and tell the user
				etSearch.setText("");
				// This alert runs on the UI thread, after the search box has been emptied. The
				// list is then redrawn from whatever the results contained.
				showCustomDialog(mContext,mContext.getResources().getString(
						R.string.text_Alert), "No matching part available", mContext.getResources()
						.getString(R.string.OK), "","");
				notifyDataSetChanged();
			}

		}
	}
}
