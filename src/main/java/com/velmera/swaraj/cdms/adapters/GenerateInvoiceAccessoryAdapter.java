/*
 * Shows a list of invoice accessory lines, each with name, quantity, MRP, discount and line total,
 * and lets the user edit or remove a line in a popup. Binding reads the item fields straight from
 * the shared list, and the edit icon opens showDiscountDialog unless the flag is "salesgen" or no
 * listener was given. In the popup, text watchers on quantity, MRP and discount keep the
 * discounted and total labels in step as the user types. Done writes the values back into the
 * list, recalculates tax from a looked-up rate, redraws the rows and passes the list to
 * GrandTotalListner.UpdateArray. The adapter fields Checked and isChecked hold the open popup's
 * discount mode and remove mark, and they are reset when a popup opens or closes.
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

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

public class GenerateInvoiceAccessoryAdapter extends RecyclerView.Adapter<GenerateInvoiceAccessoryAdapter.viewHolder> {

    /**
     * Held by reference, so edits and removals made in the popup change the caller's list too, and
     * this same list is what UpdateArray receives.
     */
    private ArrayList<AccessoriesDo> arrAccessories;
    private Context mContext;
    /**
     * Compared without case against "salesgen"; that value makes every row's edit icon inert.
     */
    private String flag;
    /**
     * When null, rows hide the edit icon; Done in the popup calls UpdateArray on it after every
     * save or removal.
     */
    private GrandTotalListner grandTotalListner;
    /**
     * Remove mark for the open popup: set by tapping the remove row, read by Done to delete the
     * item instead of saving it, and cleared on dismiss.
     */
    private boolean isChecked = false;
    /**
     * Discount mode of the open popup, "percentage" or "amount": set from the item when the popup
     * opens and by the two radio rows, then read by the discount watcher and by Done.
     */
    private String Checked = "percentage";
    private int previousAmount = 0;


    /**
     * The context must be a BaseActivity, because the popup casts it to show alerts.
     */
    public GenerateInvoiceAccessoryAdapter(Context mContext, ArrayList<AccessoriesDo> arrAccessories, GrandTotalListner grandTotalListner, String flag) {
        this.arrAccessories = arrAccessories;
        this.mContext = mContext;
        this.grandTotalListner = grandTotalListner;
        this.flag = flag;
    }

    @Override
    public GenerateInvoiceAccessoryAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_invoice_accessories, parent, false);
        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
        if (arrAccessories.get(position) instanceof AccessoriesDo) {
            // Any exception while binding, such as a null mrp or discountPrice reaching
            // equalsIgnoreCase, is printed, and the rest of this row keeps what the recycled
            // holder last showed.
            try {
               final AccessoriesDo acc = arrAccessories.get(position);
                holder.tvAccName.setText(acc.accessoryName);
                // qty is a String, so it is shown as stored, without formatting.
                holder.tvAccQty.setText(acc.qty);
                // One decimal place; an empty MRP is then overwritten with "0.0".
                holder.tvAccMrp.setText(String.format("%.1f", StringUtils.getDouble(acc.mrp)));
                if (acc.mrp.equalsIgnoreCase("")) {
                    holder.tvAccMrp.setText("0.0");
                }
                // Any mode other than Cash shows the discount with a percent sign when it is at
                // most 100, e.g. "15" shows "15%", and bare above 100. Cash mode, or a null mode,
                // shows the stored amount with one decimal, e.g. "15" shows "15.0".
                if (acc.discountMode != null && !acc.discountMode.equalsIgnoreCase("Cash")) {
                    if (acc.percentage != null && !acc.percentage.equalsIgnoreCase("")) {
                        if (StringUtils.getDouble(acc.percentage) <= 100) {
                            holder.tvAccPercentage.setText(acc.percentage + "%");
                        } else {
                            holder.tvAccPercentage.setText(acc.percentage);
                        }
                    } else {
                        holder.tvAccPercentage.setText("0%");
                    }
                } else {
                    if (acc.percentage != null && !acc.percentage.equalsIgnoreCase("")) {
                        holder.tvAccPercentage.setText(String.format("%.1f", StringUtils.getDouble(acc.percentage)));
                    } else {
                        holder.tvAccPercentage.setText("0");

                    }
                }
                // Copies the discount as bound into the item's previousAmount on every bind.
                acc.previousAmount = acc.percentage;

                // The line total comes from discountPrice; "Free" or empty is then shown as "0.0".
                holder.tvTotalAmount.setText(String.format("%.1f", StringUtils.getDouble(acc.discountPrice)));


                if(acc.discountPrice.equalsIgnoreCase("Free")|| acc.discountPrice.equalsIgnoreCase("")){
                    holder.tvTotalAmount.setText("0.0");
                }

//                Set listener to show dialog to edit items
                if(flag.equalsIgnoreCase("salesgen")){
                    // No click listener is attached on this branch, so the icon does nothing for
                    // sales-generated lists.
                    holder.ivEdit.setClickable(false);
                }else {
                    // The position is read when tapped, not when bound, so it follows any removal
                    // made since.
                    holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDiscountDialog(acc, holder.getAdapterPosition());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrAccessories.size();
    }

    /**
     * Looks up the six row views once so each bind can reuse them.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvAccName, tvAccQty, tvAccMrp, tvAccPercentage, tvTotalAmount;
        ImageView ivEdit;

        public viewHolder(View view) {
            super(view);
            tvAccName = (TextView) view.findViewById(R.id.tvAccName);
            tvAccQty = (TextView) view.findViewById(R.id.tvAccQty);
            tvAccMrp = (TextView) view.findViewById(R.id.tvAccMrp);
            tvAccPercentage = (TextView) view.findViewById(R.id.tvAccPercentage);
            tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);

//            Editing is hidden when no listener is set
            if(grandTotalListner == null){
                ivEdit.setVisibility(View.GONE);
            }

        }
    }




    /**
     * Opens the edit popup for one line. Quantity, MRP and discount are recalculated live by the
     * text watchers, and the item is written only when Done is pressed. The radio handlers are the
     * one exception: they set discountMode on the item as soon as they are tapped, and cancelling
     * the dialog restores it.
     */
    public void showDiscountDialog(final AccessoriesDo accessoriesDo, final int pos) {
        // Alerts raised below cast mContext to BaseActivity, so the popup needs an activity of
        // that type.
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, full screen width and wrapped height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_discount);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back press and outside taps cancel the popup, which runs the cancel listener below and
        // restores discountMode.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        final TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        final TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        final ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

        // These fields are filled before any text watcher is attached further down, so the prefill
        // neither clears the discount nor recalculates the total. The discount field gets the
        // stored percentage text as is, which holds a cash amount in cash mode.
        etDiscount.setText(accessoriesDo.percentage);
        etDiscount.setSelection(etDiscount.getText().length());
        // MRP prefill: a positive, non-Free MRP with two decimals; a Free or non-positive MRP
        // leaves the field empty; a null or empty MRP falls back to discountPrice unless that is
        // Free, e.g. mrp "" and discountPrice "250" give "250.00".
        if (accessoriesDo.mrp != null && !accessoriesDo.mrp.equalsIgnoreCase("")) {
            if (!accessoriesDo.mrp.equalsIgnoreCase("Free") && StringUtils.getDouble(accessoriesDo.mrp) > 0) {
                etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
            } else {
                etMrp.setText("");
            }
        } else {
            if (accessoriesDo.discountPrice.equalsIgnoreCase("Free")) {
                etMrp.setText("");
            } else {
                etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
            }
        }
        etMrp.setSelection(etMrp.getText().length());

        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());

        // The discounted-amount label starts with the stored discount value itself, two decimals,
        // whatever the mode.
        if (!accessoriesDo.percentage.equalsIgnoreCase("")) {
            tvDiscountedPrice.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
        } else {
            tvDiscountedPrice.setText("0");
        }


        // The total starts from a positive, non-Free discountPrice, otherwise "0.0".
        if (!accessoriesDo.discountPrice.equalsIgnoreCase("Free") && StringUtils.getDouble(accessoriesDo.discountPrice) > 0) {
            tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
        } else {
            tvTotalAmount.setText("0.0");
        }

        // Only "cash", in any letter case, selects amount mode; null or any other value selects
        // percentage. Checked is set here so a mode from an earlier popup does not carry over.
        if ((accessoriesDo.discountMode != null) && (accessoriesDo.discountMode.equalsIgnoreCase("cash"))) {
            Checked = "amount";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
        } else {
            Checked = "percentage";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
        }

        // Tapping only marks the item; nothing in this popup unmarks it, and the item is taken out
        // only when Done is pressed.
        llRemoveAccessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRemove.setImageResource(R.mipmap.ic_radio_button_on);
                isChecked = true;
            }
        });

        // Runs after Done and after a cancel alike, so the remove mark never reaches the next
        // popup.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isChecked = false;
            }
        });

        // Captured at open, before either radio row can change it. Done closes with dismiss, which
        // does not run the cancel listener, so the mode written by Done is kept.
        final String savedMode = arrAccessories.get(pos).discountMode;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                arrAccessories.get(pos).discountMode = savedMode;
            }
        });


        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removal goes by the item object through contains and remove, not by pos, and
                // skips every field write and tax step.
                if (isChecked) {
                    if (arrAccessories.contains(accessoriesDo)) {
                        arrAccessories.remove(accessoriesDo);
                    }
                    isChecked = false;
                    notifyDataSetChanged();
                    // Done assumes a non-null listener; rows hide the edit icon when it is null.
                    grandTotalListner.UpdateArray(arrAccessories);
                    dialog.dismiss();
                } else {
                    // An empty quantity blocks saving with an alert and keeps the popup open; the
                    // quantity watcher empties the field when a lone 0 is typed, so that case also
                    // lands here.
                    if (etQty.getText().toString().length() > 0) {
                        // Values are stored as typed strings; empty fields fall back to MRP "0",
                        // discount "0" and total "0.0". The total saved is the label text the
                        // watchers last wrote.
                        arrAccessories.get(pos).qty = etQty.getText().toString();
                        if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                            arrAccessories.get(pos).mrp = etMrp.getText().toString();
                        } else {
                            arrAccessories.get(pos).mrp = "0";
                        }
                        if (!etDiscount.getText().toString().equalsIgnoreCase("")) {
                            arrAccessories.get(pos).percentage = etDiscount.getText().toString();
                        } else {
                            arrAccessories.get(pos).percentage = "0";
                        }
                        if (!tvTotalAmount.getText().toString().equalsIgnoreCase("")) {
                            arrAccessories.get(pos).discountPrice = tvTotalAmount.getText().toString();
                        } else {
                            arrAccessories.get(pos).discountPrice = "0.0";
                        }

                        // Done writes "Cash" or "Percentage" while the radio rows write lower
                        // case; binding and the next popup compare without case, so both spellings
                        // select the same mode.
                        if (Checked.equalsIgnoreCase("amount")) {
                            arrAccessories.get(pos).discountMode = "Cash";
                            // Tax is recalculated only when the line has a tax id, a non-zero
                            // total and an entered MRP. A zero total sets taxAMount to 0; in every
                            // other case taxAMount keeps its earlier value.
                            if ((arrAccessories.get(pos).taxID != 0) && (StringUtils.getDouble(arrAccessories.get(pos).discountPrice) != 0) && !etMrp.getText().toString().equalsIgnoreCase("")) {

                                // The tax row is fetched by taxID on each Done, and its pa_type is
                                // used as the rate in percent.
                                TaxesDO taxesDO = new SalesmanDA().getTaxDetails(arrAccessories.get(pos).taxID);
                                if (taxesDO != null) {

                                    // The entered MRP is treated as tax-inclusive. The tax is
                                    // removed first, then the cash discount is taken off, and tax
                                    // is charged on what is left. For example, rate 18 and MRP 118
                                    // give 100; a discount of 10 leaves 90; the tax is 16.20.
                                    // The discount covers the whole line, so one unit's share of it is taken off and the tax is for one unit.
                                    double orignalRate = (100 / (100 + StringUtils.getDouble(taxesDO.pa_type)) * StringUtils.getDouble(etMrp.getText().toString())) - StringUtils.getDouble(arrAccessories.get(pos).percentage) / StringUtils.getDouble(arrAccessories.get(pos).qty);
                                    // Rounded to two decimals and stored as text in taxAMount.
                                    double taxAmt = orignalRate * (StringUtils.getDouble(taxesDO.pa_type) / 100);
                                    arrAccessories.get(pos).taxAMount = String.format("%.2f", taxAmt);
                                } else {
                                    arrAccessories.get(pos).taxAMount = "0";
                                }

                            } else if (StringUtils.getDouble(arrAccessories.get(pos).discountPrice) == 0) {
                                arrAccessories.get(pos).taxAMount = "0";
                            }

                        } else {
                            // Recalculates only under the same three conditions as the cash
                            // branch, and likewise zeroes taxAMount for a zero total and otherwise
                            // keeps its earlier value.
                            arrAccessories.get(pos).discountMode = "Percentage";
                            if (arrAccessories.get(pos).taxID != 0 && (StringUtils.getDouble(arrAccessories.get(pos).discountPrice) != 0)&& !etMrp.getText().toString().equalsIgnoreCase("")) {
                                TaxesDO taxesDO = new SalesmanDA().getTaxDetails(arrAccessories.get(pos).taxID);
                                if (taxesDO != null) {
                                    // Takes tax out of the entered MRP, applies the percent
                                    // discount and charges tax on the rest; quantity plays no
                                    // part, so the result is for one unit. For example, rate 12
                                    // and MRP 224 give 200; 25% off leaves 150; the tax is 18.00.
                                    double originalPrice = (100 / (100 + StringUtils.getDouble(taxesDO.pa_type)) * StringUtils.getDouble(etMrp.getText().toString()));
                                    double discountedAount = originalPrice - (StringUtils.getDouble(arrAccessories.get(pos).percentage) / 100) * originalPrice;
                                    double taxAmount = discountedAount * (StringUtils.getDouble(taxesDO.pa_type) / 100);
                                    arrAccessories.get(pos).taxAMount = String.format("%.2f", taxAmount);
                                } else {
                                    arrAccessories.get(pos).taxAMount = "0";
                                }
                            } else if (StringUtils.getDouble(arrAccessories.get(pos).discountPrice) == 0) {
                                arrAccessories.get(pos).taxAMount = "0";
                            }
                        }
                        // Redraws every row from the updated list before the listener reads it.
                        notifyDataSetChanged();
                        grandTotalListner.UpdateArray(arrAccessories);
                        dialog.dismiss();
                    } else {
                        ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
                                "Please enter quantity.",
                                mContext.getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            }
        });

        // Switching to percentage reloads the MRP field from the item as last saved, so an MRP
        // typed in this popup is replaced.
        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Checked = "percentage";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_off);

                // This changes the item at once; closing the dialog without Done restores it.
                arrAccessories.get(pos).discountMode = "percentage";
                if (accessoriesDo.mrp != null && !accessoriesDo.mrp.equalsIgnoreCase("")) {

                    if (!accessoriesDo.mrp.equalsIgnoreCase("Free") && StringUtils.getDouble(accessoriesDo.mrp) > 0) {
                        etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    } else {
                        etMrp.setText("");
                    }
                } else {
                    // With no stored MRP, a Free discountPrice empties the field and an empty one
                    // leaves the field as it was.
                    if (!accessoriesDo.discountPrice.equalsIgnoreCase("Free") && !accessoriesDo.discountPrice.equalsIgnoreCase("")) {
                        etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
                    }
                    if (accessoriesDo.discountPrice.equalsIgnoreCase("Free")) {
                        etMrp.setText("");
                    }
                }
                // Clearing the discount makes the discount watcher run with empty text, which
                // resets the total from the MRP field × quantity.
                etDiscount.setText("");
                tvDiscountedPrice.setText("0");
            }
        });

        // Same MRP reload as the percentage row, but the discount is cleared first and the total
        // is then set directly.
        llAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Checked = "amount";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
                // This changes the item at once; closing the dialog without Done restores it.
                arrAccessories.get(pos).discountMode = "cash";
                // Clearing the discount runs its watcher, which writes MRP × quantity from the
                // field before the reload; the lines below replace that total.
                etDiscount.setText("");


                if (accessoriesDo.mrp != null && !accessoriesDo.mrp.equalsIgnoreCase("")) {
                    if (!accessoriesDo.mrp.equalsIgnoreCase("Free") && StringUtils.getDouble(accessoriesDo.mrp) > 0) {
                        etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    } else {
                        etMrp.setText("");
                    }
                } else {
                    if (!accessoriesDo.discountPrice.equalsIgnoreCase("Free") && !accessoriesDo.discountPrice.equalsIgnoreCase("")) {
                        etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
                    }
                    if (accessoriesDo.discountPrice.equalsIgnoreCase("Free")) {
                        etMrp.setText("");
                    }
                }

                tvDiscountedPrice.setText("0");
                tvTotalAmount.setText(accessoriesDo.mrp);

                // Total from the reloaded MRP field and the current quantity, e.g. 50.00 × 3 gives
                // 150.00.
                tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));

            }
        });


        // Each MRP edit resets the discount and recomputes the total from MRP × quantity.
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // matches must cover the whole text, so only a field holding exactly "0" is
                // emptied, while "05" or "0.5" pass. Emptying it runs this watcher again with
                // empty text, which sets both labels to 0.
                if (etMrp.getText().toString().matches("^0")) {
                    etMrp.setText("");
                } else if (!charSequence.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
                    // The discount must be cleared before the total is set. Clearing it runs the
                    // discount watcher, which writes a total, and the next line then overwrites
                    // that with the typed MRP.
                    etDiscount.setText("");
                    tvDiscountedPrice.setText("0");
                    // For example, MRP "120" with quantity 2 gives 240.00.
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(charSequence.toString()) * StringUtils.getDouble(etQty.getText().toString())));
                } else {
                    // Reached when the MRP or the quantity is empty.
                    tvDiscountedPrice.setText("0");
                    tvTotalAmount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Each quantity edit clears the discount and recomputes the total from the MRP field.
        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same exact-"0" test as the MRP field. Emptying the field runs this watcher again
                // with empty text, which changes nothing further, so the total stays blank.
                if (etQty.getText().toString().matches("^0")) {
                    etQty.setText("");
                    tvTotalAmount.setText("");
                } else if (!charSequence.toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                    // Clearing the discount runs its watcher, which writes MRP × quantity, and the
                    // next lines write the same value. An empty quantity or MRP updates nothing
                    // here, leaving the previous total.
                    etDiscount.setText("");

                    String totalAmount = String.format("%.2f", StringUtils.getDouble(charSequence.toString()) * StringUtils.getDouble(etMrp.getText().toString()));

                    tvTotalAmount.setText(totalAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Checks each discount entry against the MRP field and the mode, and keeps the discounted
        // and total labels in step with it.
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty discount needs a non-empty, positive MRP in the field; otherwise it
                // is cleared and an alert shown.
                if (!charSequence.toString().equalsIgnoreCase("")) {
                    if (!etMrp.getText().toString().equalsIgnoreCase("")) {

                        if (StringUtils.getDouble(etMrp.getText().toString()) > 0) {
                            // Amount mode: the discount is a cash sum off the whole line, not per
                            // unit.
                            if (Checked.equalsIgnoreCase("amount")) {
                                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                                    // The discount may equal but not exceed MRP × quantity. For
                                    // example, MRP 100, quantity 2 and discount 50 give a total of
                                    // 150.00, and a discount of 200 gives 0.00.
                                    if (StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {
                                        String totalAmount = String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())) - (StringUtils.getDouble(etDiscount.getText().toString())));

                                        // In amount mode the label shows the typed text
                                        // unformatted.
                                        tvDiscountedPrice.setText(charSequence.toString());
                                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(totalAmount)));
                                    } else {
                                        // Clearing the discount runs this watcher again with empty
                                        // text, which writes a total. The next
                                        // lines overwrite it with the entered MRP × quantity and
                                        // then show the alert.
                                        etDiscount.setText("");
                                        tvDiscountedPrice.setText("0");
                                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));

                                        ((BaseActivity) mContext).showCustomDialog(mContext,
                                                mContext.getResources().getString(R.string.ALERT),
                                                "Please enter amount less than MRP",
                                                mContext.getResources().getString(R.string.OK),
                                                "", "");
                                    }
                                } else {
                                    etDiscount.setText("");
                                    ((BaseActivity) mContext).showCustomDialog(mContext,
                                            mContext.getResources().getString(R.string.ALERT),
                                            "Please enter MRP to proceed",
                                            mContext.getResources().getString(R.string.OK),
                                            "", "");
                                }
                            } else {
                                // Percentage mode: the value must be at most 100, and quantity and
                                // MRP must both be filled or nothing is updated.
                                if (StringUtils.getDouble(charSequence.toString()) <= 100) {
                                    if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {

                                        // For example, MRP 200, quantity 3 and 10% give a discount
                                        // of 60.00 and a total of 540.00.
                                        String totalAmount = String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString()))
                                                - (StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())) / 100 * StringUtils.getDouble(charSequence.toString()));
                                        String discountedAmount = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString())
                                                * StringUtils.getDouble(etQty.getText().toString()) / 100 * StringUtils.getDouble(charSequence.toString()));
                                        tvDiscountedPrice.setText(discountedAmount);
                                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(totalAmount)));

                                    }
                                } else {
                                    // Clearing re-enters this watcher with empty text; the next
                                    // two lines then set the undiscounted total again before the
                                    // alert.
                                    etDiscount.setText("");
                                    tvDiscountedPrice.setText("0");
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));
                                    ((BaseActivity) mContext).showCustomDialog(mContext,
                                            mContext.getResources().getString(R.string.ALERT),
                                            "Discount cannot exceed more than 100%",
                                            mContext.getResources().getString(R.string.OK),
                                            "", "");
                                }

                            }
                        } else {
                            // mrp value zero or less than it then it should allert to enter mrp first
                            etDiscount.setText("");
                            ((BaseActivity) mContext).showCustomDialog(mContext,
                                    mContext.getResources().getString(R.string.ALERT),
                                    "MRP should be greater than zero to provide discount",
                                    mContext.getResources().getString(R.string.OK),
                                    "", "");
                        }
                    } else {
                        // mrp is empty then it should allert to enter mrp first
                        etDiscount.setText("");
                        ((BaseActivity) mContext).showCustomDialog(mContext,
                                mContext.getResources().getString(R.string.ALERT),
                                "Please enter MRP to provide discount",
                                mContext.getResources().getString(R.string.OK),
                                "", "");
                    }
                } else {
                    // An empty discount restores the undiscounted total from the MRP typed in the
                    // dialog, or from the stored discountPrice when the MRP field is empty.
                    tvDiscountedPrice.setText("0");
                    if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) * StringUtils.getDouble(etQty.getText().toString())));
                    } else {
                        // For example, a stored discountPrice of "300" and quantity 2 give 600.00.
                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice) * StringUtils.getDouble(etQty.getText().toString())));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Shown only after every listener and watcher is attached.
        dialog.show();
    }
}
