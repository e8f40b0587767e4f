/*
 * Shows the accessory lines of an invoice in a list and lets the user edit each line in a popup.
 * The popup sets the quantity, the MRP and a discount given either as a percentage or as a cash
 * amount. getView fills each row from the AccessoriesDo list. When flag is not "salesgen", tapping
 * a row or its edit icon opens showDiscountDialog. Text watchers in the dialog recompute the
 * discount and the line total as the user types, and Done writes the values back into the list,
 * recomputes taxAMount from the rate SalesmanDA returns, refreshes the rows and hands the list to
 * the GrandTotalListner. The fields Checked and isChecked carry the dialog's state between its
 * listeners.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

public class InvoiceAccessoriesAdapter extends android.widget.BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<AccessoriesDo> arrAccessories;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;
	/**
	 * Discount mode chosen in the open dialog, "percentage" or "amount". It is set when the dialog
	 * opens and again by the two radio rows, and both the discount watcher and Done read it.
	 */
	private String Checked = "percentage";
	/**
	 * Set by a tap on the remove row. Done then deletes the item instead of saving it, and
	 * dismissing the dialog clears it again.
	 */
	private boolean isChecked = false;
	private GrandTotalListner grandTotalListner;
	private int previousAmount = 0;
	/**
	 * When this equals "salesgen", ignoring case, rows are read-only. The value is fixed for the
	 * adapter's lifetime.
	 */
	private String flag;

	/**
	 * The list reference is kept as given, so edits and removals made in the dialog act on the
	 * caller's list.
	 */
	public InvoiceAccessoriesAdapter(Context context,
									 ArrayList<AccessoriesDo> data, GrandTotalListner listner, String flag) {
		this.arrAccessories = data;
		mContext = context;
		grandTotalListner= listner;
		this.flag=flag;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrAccessories.size();
	}

	@Override
	public Object getItem(int pos) {
		return arrAccessories.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view. The holder is kept as the view's tag, so a
		// reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listitem_invoice_accessories, parent, false);

			holder = new ViewHolder();
			holder.tvAccName = (TextView) convertView
					.findViewById(R.id.tvAccName);
			holder.tvAccQty = (TextView) convertView
					.findViewById(R.id.tvAccQty);
			holder.tvAccMrp = (TextView) convertView
					.findViewById(R.id.tvAccMrp);
			holder.tvAccPercentage = (TextView) convertView
					.findViewById(R.id.tvAccPercentage);
			holder.tvTotalAmount = (TextView) convertView
					.findViewById(R.id.tvTotalAmount);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An exception while binding is printed and the view is still returned, so the row may
		// keep text from the item it last showed.
		try {
			holder.tvAccName.setText(arrAccessories.get(position).accessoryName);
			holder.tvAccQty.setText(arrAccessories.get(position).qty);
			holder.tvAccMrp.setText(String.format("%.1f",StringUtils.getDouble(arrAccessories.get(position).mrp)));
            // An empty MRP is shown as "0.0", overriding whatever the format call above produced.
            if(arrAccessories.get(position).mrp.equalsIgnoreCase(""))
            {
                holder.tvAccMrp.setText("0.0");
            }
			// In any mode other than Cash, percentage holds a percent. Values up to 100 get a "%"
			// sign and larger ones are shown bare, e.g. "15" shows "15%" and "150" shows "150".
			if (arrAccessories.get(position).discountMode != null
					&& !arrAccessories.get(position).discountMode.equalsIgnoreCase("Cash")) {
				if (arrAccessories.get(position).percentage != null && !arrAccessories.get(position).percentage.equalsIgnoreCase("")) {
					if (StringUtils.getDouble(arrAccessories.get(position).percentage) <= 100) {
						holder.tvAccPercentage.setText(arrAccessories.get(position).percentage + "%");
					} else {
						holder.tvAccPercentage.setText(arrAccessories.get(position).percentage);
					}
				} else {
					holder.tvAccPercentage.setText("0%");
				}
			} else {
				// In Cash mode percentage holds the cash discount amount, shown with one decimal,
				// e.g. "25" shows "25.0".
				if (arrAccessories.get(position).percentage != null && !arrAccessories.get(position).percentage.equalsIgnoreCase("")) {
					holder.tvAccPercentage.setText(String.format("%.1f", StringUtils.getDouble(arrAccessories.get(position).percentage)));
				} else {
					holder.tvAccPercentage.setText("0");
				}
			}
			// Copies the discount field into the item's previousAmount every time the row is
			// bound.
			arrAccessories.get(position).previousAmount=arrAccessories.get(position).percentage;

			holder.tvTotalAmount.setText(String.format("%.1f", StringUtils.getDouble(arrAccessories.get(position).discountPrice)));

			// A discountPrice of "Free" or empty is shown as "0.0" in place of the formatted
			// value.
			if (arrAccessories.get(position).discountPrice.equalsIgnoreCase("Free")) {
				holder.tvTotalAmount.setText("0.0");
			} else if (arrAccessories.get(position).discountPrice.equalsIgnoreCase("")) {
				holder.tvTotalAmount.setText("0.0");
			}

			// flag is the same for every row, so in "salesgen" mode no row ever gets the listeners
			// that open the dialog.
			if(flag.equalsIgnoreCase("salesgen"))
			{
				holder.ivEdit.setClickable(false);
			}
			else
			{
				// position is captured as final, so each listener edits the item that was bound at
				// that position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDiscountDialog(arrAccessories.get(position),position);
					}
				});

				holder.ivEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDiscountDialog(arrAccessories.get(position),position);
					}
				});
			}




		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Builds the edit popup for one item. aObj is the item itself and pos is its index in the
	 * list. Every field change is previewed only in the dialog's views; the item is written only
	 * on Done, apart from discountMode, which the radio rows set at once.
	 */
	public void showDiscountDialog(final AccessoriesDo aObj, final int pos) {
		final Dialog dialog = new Dialog(mContext);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
		dialog.getWindow().setBackgroundDrawable(back);
		dialog.setContentView(R.layout.popup_discount);
		// The window attributes are copied first so only width and height change, giving a
		// full-width dialog of natural height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout llPercentage = (LinearLayout) dialog
				.findViewById(R.id.llPercentage);
		LinearLayout llAmount = (LinearLayout) dialog
				.findViewById(R.id.llAmount);
		LinearLayout llRemoveAccessory = (LinearLayout) dialog
				.findViewById(R.id.llRemoveAccessory);
		TextView tvPercentage = (TextView) dialog
				.findViewById(R.id.tvPercentage);
		final TextView tvDiscountedPrice = (TextView) dialog
				.findViewById(R.id.tvDiscountedPrice);
		final EditText etDiscount = (EditText) dialog
				.findViewById(R.id.etDiscount);
		final TextView tvTotalAmount = (TextView) dialog
				.findViewById(R.id.tvTotalAmount);
		final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
		final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
		final ImageView ivPercentage = (ImageView) dialog
				.findViewById(R.id.ivPercentage);
		final ImageView ivAmount = (ImageView) dialog
				.findViewById(R.id.ivAmount);
		final ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
		final TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

		etDiscount.setText(aObj.percentage);
		etDiscount.setSelection(etDiscount.getText().length());
		// MRP field prefill. "Free", zero or a negative MRP leave it empty, and any other value
		// gets two decimals. A null or empty MRP falls back to discountPrice, e.g. mrp "" with
		// discountPrice "250" shows "250.00".
		if(aObj.mrp!=null && !aObj.mrp.equalsIgnoreCase("")) {
			if(aObj.mrp.equalsIgnoreCase("Free")){
				etMrp.setText("");
			}
			else
			{
				if(StringUtils.getDouble(aObj.mrp)>0) {
					etMrp.setText(String.format("%.2f", StringUtils.getDouble(aObj.mrp)));
				}
				else
				{
					etMrp.setText("");
				}

			}
		}
		else
		{

			if(aObj.discountPrice.equalsIgnoreCase("Free"))
			{
				etMrp.setText("");
			}
			else
			{
				etMrp.setText(String.format("%.2f", StringUtils.getDouble(aObj.discountPrice)));
			}
		}
		etMrp.setSelection(etMrp.getText().length());
		etQty.setText(aObj.qty);
		etQty.setSelection(etQty.getText().length());
		// Starts from the stored discount value, e.g. "10" shows "10.00". In percentage mode the
		// discount watcher later replaces this with the computed amount.
		if(!aObj.percentage.equalsIgnoreCase("")) {
			tvDiscountedPrice.setText(String.format("%.2f", StringUtils.getDouble(aObj.percentage)));
		}
		else
			tvDiscountedPrice.setText("0");
		// The line total starts from discountPrice only when it is positive, otherwise "0.0".
		if(!aObj.discountPrice.equalsIgnoreCase("Free")) {
			if(StringUtils.getDouble(aObj.discountPrice)>0) {
				tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(aObj.discountPrice)));
			}
			else
			{
				tvTotalAmount.setText("0.0");
			}
		}else{
			tvTotalAmount.setText("0.0");
		}


		// Only a discountMode of "cash", in any case, opens in amount mode. Null or any other
		// value opens in percentage mode.
		if(aObj.discountMode!=null)
		{
			if(aObj.discountMode.equalsIgnoreCase("cash")){
				Checked = "amount";
				ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
				ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
			}
			else
			{
				Checked = "percentage";
				ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
				ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
			}
		}
		else
		{
			Checked = "percentage";
			ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
			ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
		}

		// This only marks the item. The removal happens on Done, and tapping again cannot unmark
		// it.
		llRemoveAccessory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivRemove.setImageResource(R.mipmap.ic_radio_button_on);
				isChecked = true;
			}
		});

		// Done also calls dismiss, so the remove mark never carries over into the next dialog
		// opened on this adapter.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isChecked = false;
			}

		});

		// Read before any radio row can overwrite it. A back press or an outside touch cancels the
		// dialog and puts it back.
		final String savedMode = arrAccessories.get(pos).discountMode;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				arrAccessories.get(pos).discountMode = savedMode;
			}

		});



		tvDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isChecked) {
					// The item is removed by object rather than by pos, then the rows are
					// refreshed and the listener gets the shortened list.
					if (arrAccessories.contains(aObj)) {
						arrAccessories.remove(aObj);
					}
					isChecked = false;
					notifyDataSetChanged();
					grandTotalListner.UpdateArray(arrAccessories);
					dialog.dismiss();
				} else {
					// With no quantity entered, an alert is shown and the dialog stays open with
					// nothing written to the item.
					if(etQty.getText().toString().length()>0)
					{
						arrAccessories.get(pos).qty = etQty.getText().toString();
						if(!etMrp.getText().toString().equalsIgnoreCase("")) {
							arrAccessories.get(pos).mrp = etMrp.getText().toString();
						}
						else
						{
							arrAccessories.get(pos).mrp ="0";
						}
						// The discount field's raw text is stored. In percentage mode it is the
						// percent typed, and in amount mode it is the cash figure, not the
						// computed amount shown in tvDiscountedPrice.
						if(!etDiscount.getText().toString().equalsIgnoreCase("")) {
							arrAccessories.get(pos).percentage = etDiscount.getText()
									.toString();
						}
						else
						{
							arrAccessories.get(pos).percentage = "0";
						}
						// The dialog's computed line total becomes discountPrice, which the row
						// then shows as its total.
						if(!tvTotalAmount.getText().toString().equalsIgnoreCase("")) {
							arrAccessories.get(pos).discountPrice = tvTotalAmount.getText()
									.toString();
						}
						else
						{
							arrAccessories.get(pos).discountPrice ="0.0";
						}
						if (Checked.equalsIgnoreCase("amount")) {
							arrAccessories.get(pos).discountMode = "Cash";
							/***********Calculations for Tax Amount*******************/
							double taxPer = 0,mulfactor=0;
							double baseAmount =0;
							// Tax is recomputed only when the item has a tax id, a nonzero line
							// total and an entered MRP. A zero line total sets taxAMount to 0.
							// Otherwise taxAMount keeps whatever it held before.
							if(arrAccessories.get(pos).taxID !=0  && StringUtils.getDouble(arrAccessories.get(pos).discountPrice)!=0)
							{
								if(!etMrp.getText().toString().equalsIgnoreCase(""))
								{
									// The tax rate is looked up by taxID on each save. No tax
									// record gives a tax of "0".
									TaxesDO taxesObj = new SalesmanDA().getTaxDetails(arrAccessories.get(pos).taxID);
									if(taxesObj!=null) {
										// Cash mode. The MRP has tax included, so it is scaled
										// back by 100/(100+rate), then the per-unit share of the
										// cash discount held in percentage is subtracted and tax
										// is taken on the rest. For example, MRP 118, rate 18,
										// quantity 1 and discount 10 give a base of
										// 100 - 10 = 90 and a tax of 16.20.
										baseAmount = (100 / (100 + StringUtils.getDouble(taxesObj.pa_type)) * StringUtils.getDouble(etMrp.getText().toString())) - StringUtils.getDouble(arrAccessories.get(pos).percentage) / StringUtils.getDouble(arrAccessories.get(pos).qty);

										 // pa_type is used as a percent rate, so 18 gives a factor
										 // of 0.18.
										 mulfactor = StringUtils.getDouble(taxesObj.pa_type) / 100;

										 taxPer = baseAmount * mulfactor;

										arrAccessories.get(pos).taxAMount = String.format("%.2f",taxPer);
									}
									else
									{
										arrAccessories.get(pos).taxAMount = "0";
									}
								}
							}
							else if(StringUtils.getDouble(arrAccessories.get(pos).discountPrice)==0)
							{
								arrAccessories.get(pos).taxAMount = "0";
							}

						} else {
							arrAccessories.get(pos).discountMode = "Percentage";
							/***********Calculations for Tax Amount*******************/
							double taxPer = 0,baseMRP =0;
							double discountedMRP =0;
							if(arrAccessories.get(pos).taxID !=0  && StringUtils.getDouble(arrAccessories.get(pos).discountPrice)!=0)
							{
								if(!etMrp.getText().toString().equalsIgnoreCase(""))
								{
									TaxesDO taxesObj = new SalesmanDA().getTaxDetails(arrAccessories.get(pos).taxID);
									if(taxesObj!=null) {

										// Percentage mode removes tax from the MRP, applies the
										// percent discount and taxes the remainder, per unit. For
										// example, MRP 112, rate 12 and discount 25 give a base of
										// 100, a discounted 75 and a tax of 9.00.
										baseMRP = (100 / (100 + StringUtils.getDouble(taxesObj.pa_type)) * StringUtils.getDouble(etMrp.getText().toString()));

										discountedMRP = baseMRP - (StringUtils.getDouble(arrAccessories.get(pos).percentage)/100) * baseMRP;

										taxPer = discountedMRP * (StringUtils.getDouble(taxesObj.pa_type)/100);

										arrAccessories.get(pos).taxAMount = String.format("%.2f",taxPer);
									}
									else
									{
										arrAccessories.get(pos).taxAMount = "0";
									}
								}

							}
							else if(StringUtils.getDouble(arrAccessories.get(pos).discountPrice)==0)
							{
								arrAccessories.get(pos).taxAMount = "0";
							}
						}
						// The rows are refreshed before the listener is told, so the grand total
						// is computed from the list as just saved.
						notifyDataSetChanged();
						grandTotalListner.UpdateArray(arrAccessories);
						dialog.dismiss();

					}
					else
					{
						((BaseActivity) mContext).showCustomDialog(mContext,mContext.getResources().getString(R.string.text_Alert),"Please enter quantity.",mContext.getResources().getString(R.string.text_Ok),"","");
					}
				}
			}
		});

		// Switching to percentage mode refills the MRP from the stored item, not from what was
		// typed, and clears the discount. Setting the MRP fires its watcher, which resets the
		// total to MRP times quantity.
		llPercentage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Checked = "percentage";
				ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
				ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
				// The mode is written to the item right away, before Done. Closing the dialog
				// without Done restores the earlier value. Done overwrites it with "Percentage" or
				// "Cash".
				arrAccessories.get(pos).discountMode = "percentage";
				if(aObj.mrp!=null && !aObj.mrp.equalsIgnoreCase("")) {

					if (aObj.mrp.equalsIgnoreCase("Free")) {
						etMrp.setText("");
					} else {
						if (StringUtils.getDouble(aObj.mrp) > 0) {
							etMrp.setText(String.format("%.2f", StringUtils.getDouble(aObj.mrp)));
						} else {
							etMrp.setText("");
						}
					}
				}
				else
				{
					if(!aObj.discountPrice.equalsIgnoreCase("Free")) {
						if(!aObj.discountPrice.equalsIgnoreCase(""))
						{
							etMrp.setText(String.format("%.2f", StringUtils.getDouble(aObj.discountPrice)));
						}

					}
					if(aObj.discountPrice.equalsIgnoreCase("Free"))
					{
						etMrp.setText("");
					}
				}

				etDiscount.setText("");
				tvDiscountedPrice.setText("0");

			}
		});

		llAmount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Checked = "amount";
				ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
				ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
				arrAccessories.get(pos).discountMode = "cash";
				// Clearing the discount first lets its watcher reset the preview before the MRP is
				// refilled from the stored item.
				etDiscount.setText("");
				if(aObj.mrp!=null && !aObj.mrp.equalsIgnoreCase("")) {

					if (aObj.mrp.equalsIgnoreCase("Free")) {
						etMrp.setText("");
					} else {
						if (StringUtils.getDouble(aObj.mrp) > 0) {
							etMrp.setText(String.format("%.2f", StringUtils.getDouble(aObj.mrp)));
						} else {
							etMrp.setText("");
						}
					}
				}
				else
				{
					if(!aObj.discountPrice.equalsIgnoreCase("Free")) {
						if(!aObj.discountPrice.equalsIgnoreCase(""))
						{
							etMrp.setText(String.format("%.2f", StringUtils.getDouble(aObj.discountPrice)));
						}

					}
					if(aObj.discountPrice.equalsIgnoreCase("Free"))
					{
						etMrp.setText("");
					}
				}
				tvDiscountedPrice.setText("0");
				tvTotalAmount.setText(aObj.mrp);
				// Quantity times the MRP field. This replaces the text set on the line above.
				tvTotalAmount.setText(String.format("%.2f",StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));

			}
		});

		etMrp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// matches tests the whole text, so only a field holding exactly "0" is cleared,
				// while "05" or "0.5" pass. The clear re-enters this watcher with empty text and
				// takes the else branch.
				if (etMrp.getText().toString().matches("^0")){
					// Not allowed
					etMrp.setText("");
				}else
				{

					// An MRP edit with a quantity present drops any discount and shows MRP times
					// quantity, e.g. 120 with quantity 2 shows "240.00". Without a quantity both
					// previews drop to "0".
					if (!s.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
						etDiscount.setText("");
						tvDiscountedPrice.setText("0");
						tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(s.toString()) * StringUtils.getDouble(etQty.getText().toString())));
					} else {
						tvDiscountedPrice.setText("0");
						tvTotalAmount.setText("0");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Same whole-text rule as the MRP watcher, so a quantity of exactly "0" clears
				// both the field and the total.
				if (etQty.getText().toString().matches("^0")){
					// Not allowed
					etQty.setText("");
					tvTotalAmount.setText("");
				}else
				{
					// The discount is cleared first. Its watcher then sets a total from the MRP
					// field, and the next line overwrites that with quantity times the edited MRP.
					if (!s.toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
						etDiscount.setText("");

						String txt =String.format("%.2f",StringUtils.getDouble(s.toString()) * StringUtils.getDouble(etMrp.getText().toString()));
						tvTotalAmount.setText(txt);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A discount is accepted only when the MRP is present and positive. Each rejection clears
		// this field, which re-enters the watcher with empty text and resets the total through the
		// else branch below.
		etDiscount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!s.toString().equalsIgnoreCase("")) {
					if (!etMrp.getText().toString().equalsIgnoreCase("")) {
						if (StringUtils.getDouble(etMrp.getText().toString()) > 0) {
							if (Checked.equalsIgnoreCase("amount")) {
								if (!etMrp.getText().toString().equalsIgnoreCase("")) {
									// In amount mode the discount may not exceed MRP times
									// quantity. For example, MRP 100, quantity 2 and discount 50
									// show a discount of "50" and a total of 150.00, while a
									// discount of 250 is cleared with an alert.
									if (StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {
										String txt = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString()));

										tvDiscountedPrice.setText(s.toString());
										tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(txt)));
									} else {
										etDiscount.setText("");
										tvDiscountedPrice.setText("0");
										tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));

										((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Please enter amount less than MRP", mContext.getResources().getString(R.string.OK), "", "");
									}

								} else {
									etDiscount.setText("");
									((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Please enter MRP to proceed", mContext.getResources().getString(R.string.OK), "", "");
								}
							} else {
								// In percentage mode up to 100 is allowed. For example, MRP 200,
								// quantity 3 and 10 give a gross of 600, a discount of 60.00 and a
								// total of 540.00. With an empty quantity the previews are left
								// unchanged.
								if (StringUtils.getDouble(s.toString()) <= 100) {
									if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
										String text = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()) - (StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()) / 100) * StringUtils.getDouble(s.toString()));
										String txt = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()) / 100 * StringUtils.getDouble(s.toString()));
										tvDiscountedPrice.setText(txt);
										tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(text)));
									}
								} else {
									etDiscount.setText("");
									tvDiscountedPrice.setText("0");
									tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));
									((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Discount cannot exceed more than 100%", mContext.getResources().getString(R.string.OK), "", "");
								}
							}
						} else {
							etDiscount.setText("");
							((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "MRP should be greater than zero to provide discount", mContext.getResources().getString(R.string.OK), "", "");
						}
					} else {
						etDiscount.setText("");
						((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Please enter MRP to provide discount", mContext.getResources().getString(R.string.OK), "", "");
					}
				} else {
					tvDiscountedPrice.setText("0");
					// With an empty discount, the total falls back to the MRP field, or to the
					// stored discountPrice, times the quantity.
					if(!etMrp.getText().toString().equalsIgnoreCase("")){
						tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));
					}
					else
					{
						// getDouble is applied to discountPrice as stored, so a value of "Free"
						// goes into the product as whatever getDouble returns for it.
						tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(aObj.discountPrice) * StringUtils.getDouble(etQty.getText().toString())));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		dialog.show();
	}

	/**
	 * Caches a row's views so a recycled row can be refilled without looking them up again.
	 */
	public static class ViewHolder {
		TextView tvAccName, tvAccQty, tvAccMrp, tvAccPercentage, tvTotalAmount;
		ImageView ivEdit;
	}
}
