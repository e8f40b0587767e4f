/*
 * Lists workshop spare parts for invoicing and lets the user expand a row and set a quantity
 * limited by the part's stock. Each row has a collapsed part and an expanded part, chosen by the
 * item's isExpand flag, so the choice survives rebinding. Quantity changes from the plus and minus
 * icons or from typing all pass through the EditText's text watcher. The watcher stores QTY on the
 * item, recomputes ExMRP as MRP times quantity, and resets the field to 1 with an alert when the
 * stock is exceeded. The context must be an Activity, and a BaseActivity for that alert.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

public class WorkShopPartsAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference; QTY, ExMRP and isExpand are written straight into its
     * items.
     */
    private ArrayList<SparesDo> arrSparesDoDO;
    private int isOpen = 0;

    public WorkShopPartsAdapter(Context mContext, ArrayList<SparesDo> arrSparesDoDO) {
        this.arrSparesDoDO = arrSparesDoDO;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSparesDoDO.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSparesDoDO.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. Each bind therefore
        // attaches its listeners and text watcher to new views, and watchers do not pile up on a
        // reused EditText.
        convertView = inflater.inflate(R.layout.listitem_workshop_parts, parent, false);
        final LinearLayout outerPart = (LinearLayout) convertView.findViewById(R.id.llOuterPart);
        final LinearLayout llInnerPart = (LinearLayout) convertView.findViewById(R.id.llInnerPart);

        final TextView tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
        final TextView tvInnerPartNo = (TextView) convertView.findViewById(R.id.tvInnerPartNo);
        final TextView tvPartDesc = (TextView) convertView.findViewById(R.id.tvPartDesc);
        final TextView tvStockUnits = (TextView) convertView.findViewById(R.id.tvStockUnits);
        final TextView tvBinNum = (TextView) convertView.findViewById(R.id.tvBinNum);
        final TextView tvMrp = (TextView) convertView.findViewById(R.id.tvMrp);
        final TextView tvExtensionMrp = (TextView) convertView.findViewById(R.id.tvExtensionMrp);
        final ImageView ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
        final ImageView ivMinus = (ImageView) convertView.findViewById(R.id.ivMinus);
        final EditText etQuantity = (EditText) convertView.findViewById(R.id.etQuantity);

        try {
            tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
            tvInnerPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
            tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
            tvMrp.setText(arrSparesDoDO.get(position).MRP);
            tvBinNum.setText(arrSparesDoDO.get(position).BinNo);
            // The quantity is set before the watcher is added below, so binding does not trigger
            // the stock check.
            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);

            // Binding also writes ExMRP back to the item, formatted to two decimals in the default
            // locale. For example, MRP "125.5" with QTY 3 gives "376.50".
            arrSparesDoDO.get(position).ExMRP = "" + String.format("%.2f", (StringUtils.getDouble(arrSparesDoDO.get(position).MRP) * arrSparesDoDO.get(position).QTY));

            tvExtensionMrp.setText("" + arrSparesDoDO.get(position).ExMRP);
            tvStockUnits.setText("" + arrSparesDoDO.get(position).StockUnits);


            // Visibility follows isExpand, which the click handlers below set, so an expanded row
            // stays expanded when the list rebinds.
            if(!arrSparesDoDO.get(position).isExpand) {
                llInnerPart.setVisibility(View.GONE);
                outerPart.setVisibility(View.VISIBLE);
            }else if(arrSparesDoDO.get(position).isExpand){
                llInnerPart.setVisibility(View.VISIBLE);
                outerPart.setVisibility(View.GONE);
            }

            outerPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding changes only this row's views and the item's flag, with no list
                    // refresh.
                    arrSparesDoDO.get(position).isExpand = true;
                    isOpen = 1;
                    llInnerPart.setVisibility(View.VISIBLE);
                    outerPart.setVisibility(View.GONE);
                }
            });

            tvInnerPartNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrSparesDoDO.get(position).isExpand = false;
                    isOpen = 2;
                    llInnerPart.setVisibility(View.GONE);
                    outerPart.setVisibility(View.VISIBLE);
                    // Collapsing also asks the list to rebind, which rebuilds every row from the
                    // stored item values.
                    notifyDataSetChanged();
                }
            });

            ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Click handlers already run on the UI thread, where runOnUiThread
                            // runs the block at once. An increase is allowed only while the field
                            // is below StockUnits, so the quantity tops out at the stock level.
                            // With stock 5, a quantity of 4 becomes 5, and 5 stays 5.
                            if (StringUtils.getInt(etQuantity.getText().toString()) < arrSparesDoDO.get(position).StockUnits) {
                                arrSparesDoDO.get(position).QTY = (StringUtils.getInt(etQuantity.getText().toString()) + 1);
                                // setText runs afterTextChanged synchronously. That watcher checks
                                // the new value against stock and recomputes the extension from
                                // MRP before the next line runs.
                                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                                etQuantity.setSelection(etQuantity.getText().length());

                                // Copies the extension the watcher has just written and rereads
                                // QTY from the field, so the item matches what is shown.
                                arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                            }
                        }
                    });
                }
            });

            ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Decreasing stops at 1, so this icon never takes the field to 0. The new text
                    // passes through the watcher, just as an increase does.
                    if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                        arrSparesDoDO.get(position).QTY = (StringUtils.getInt(etQuantity.getText().toString()) - 1);
                        etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                        etQuantity.setSelection(etQuantity.getText().length());

                        arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                        arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());

                    }
                }
            });

            etQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text and "0" are ignored, leaving QTY and ExMRP as they were while the
                    // user edits the field.
                    if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {

                        if (StringUtils.getInt(etQuantity.getText().toString()) <= arrSparesDoDO.get(position).StockUnits) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                            // The extension uses MRP, as binding does. For example, MRP "80" with
                            // quantity 2 shows "160.00".
                            double exmrp = StringUtils.getDouble(arrSparesDoDO.get(position).MRP) * StringUtils.getDouble(etQuantity.getText().toString());
                            tvExtensionMrp.setText("" + String.format("%.2f", exmrp));
                            arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                        } else {
                            // When the quantity is over stock, the field is reset to "1", which
                            // runs this watcher again; with a stock of at least 1, that second
                            // pass stores QTY 1 and its extension. The check for "1" stops a loop
                            // when the stock is below 1. For example, with stock 4, typing 7 gives
                            // "1" and an alert naming stock '4'.
                            if (!etQuantity.getText().toString().equals("1")) {
                                etQuantity.setText("1");
                                etQuantity.setSelection(etQuantity.getText().length());
                                ((BaseActivity) mContext).showCustomDialog(mContext,
                                        mContext.getResources().getString(R.string.text_Alert),
                                        "You cannot invoice more than your stock '" + arrSparesDoDO.get(position).StockUnits + "'",
                                        "", mContext.getResources().getString(R.string.text_Ok), "");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvPartNo, tvDesc, tvSupplierName, tvMOQ, tvNdp, tvStockUnits, tvTotalAmount, tvAddtoCart;
        ImageView ivPlus, ivMinus, ivDelete;
        EditText etQuantity;
    }
}
