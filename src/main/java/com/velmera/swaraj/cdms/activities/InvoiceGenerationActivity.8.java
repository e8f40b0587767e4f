package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import java.util.ArrayList;

public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener, GrandTotalListner,
        OnButtonYesClickListner,OnButtonNoClickListner {

    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList();
    private double Acctotal = 0;
    private AccessoriesDo accessoriesDo;
    private String Checked = "percentage";
    private TextView txtFMTotalAmount;
    private AccessoriesDo fmAccessoryDO;
    private EditText edtFMAmount, edtFMDiscount;
    private TextView tvTotalTractorAmount;
    private int selectedTaxPos = -1;
    private TextView tvTaxAmount, tvTaxDes;
    private TextView tvGrandTotal;

    /**
     * Opens the FM discount popup, seeded from the FM amount, discount and total fields. On Done
     * it writes the result back and recomputes the grand total. accessoriesDo and those fields
     * must be non-null.
     */
    public void showFMDiscountDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_discount);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        final LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        final LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        final TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);
        llRemoveAccessory.setVisibility(View.GONE);
        // Carries over the saved FM discount mode. The radio state itself is decided by the "%"
        // check below.
        if (fmAccessoryDO != null) {
            accessoriesDo.discountMode = fmAccessoryDO.discountMode;
        }
        // A trailing "%" in the FM discount field is what selects percentage mode. Done writes the
        // value back in that form, so the next opening restores the same mode.
        if (edtFMDiscount.getText().toString().contains("%")) {
            Checked = "percentage";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
            accessoriesDo.percentage = edtFMDiscount.getText().toString().replace("%", "");
        } else {
            Checked = "amount";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
            accessoriesDo.percentage = edtFMDiscount.getText().toString();
        }
        accessoriesDo.mrp = edtFMAmount.getText().toString();
        accessoriesDo.qty = "1";
        // The discount is worked out backwards from the shown FM total. MRP 1000 with a total of
        // 900 gives "100.00".
        accessoriesDo.discountPrice = String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(txtFMTotalAmount.getText().toString()));

        // Only a positive discount is prefilled as text. Zero or empty is shown as a hint, so
        // typing starts from blank.
        if (!accessoriesDo.percentage.equalsIgnoreCase("")) {
            if (StringUtils.getDouble(accessoriesDo.percentage) > 0) {
                etDiscount.setText(accessoriesDo.percentage);
                etDiscount.setSelection(etDiscount.getText().length());
            } else {
                etDiscount.setHint(accessoriesDo.percentage);
            }
        } else {
            etDiscount.setHint(accessoriesDo.percentage);
        }
        etMrp.setText(accessoriesDo.mrp);
        etMrp.setSelection(etMrp.getText().length());
        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());
        // The FM entry is always one unit, so quantity is fixed and cannot be edited.
        etQty.setEnabled(false);
        tvDiscountedPrice.setText(accessoriesDo.discountPrice);
        // This re-derives the FM total as MRP minus the discount, rounded to two decimals.
        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(accessoriesDo.discountPrice)));

        View.OnClickListener doneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                    accessoriesDo.qty = etQty.getText().toString();
                    accessoriesDo.mrp = etMrp.getText().toString();
                    accessoriesDo.percentage = etDiscount.getText().toString();
                    // From here on, discountPrice holds the popup's net total, not the discount.
                    // The FM total and the accessory sum below both read it that way.
                    accessoriesDo.discountPrice = tvTotalAmount.getText().toString();
                    if (Checked.equalsIgnoreCase("amount")) {
                        accessoriesDo.discountMode = "Cash";
                        edtFMDiscount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                    } else {
                        accessoriesDo.discountMode = "Percentage";
                        if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                            edtFMDiscount.setText(StringUtils.getDouble(accessoriesDo.percentage) + "%");
                        } else {
                            edtFMDiscount.setText("0%");
                        }
                    }
                    edtFMAmount.setText(accessoriesDo.mrp + "");
                    txtFMTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));

                    // This total is rebuilt from scratch on every Done, and entries whose
                    // discountPrice is empty or "free" add nothing.
                    Acctotal = 0;
                    for (int i = 0; i < arrAccessories.size(); i++) {
                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            Acctotal = Acctotal + (StringUtils.getDouble(arrAccessories.get(i).discountPrice));
                        }
                    }
                    double tempacc_total = StringUtils.getDouble(accessoriesDo.discountPrice) + Acctotal;
                    String totalAccessories = tempacc_total + "";
                    // Commas are stripped before parsing. The tractor amount must then be numeric,
                    // because Double.parseDouble throws on empty or other text.
                    String tractorCost = tvTotalTractorAmount.getText().toString().trim().replace(",", "");
                    double g_total = (Double.parseDouble(totalAccessories) + Double.parseDouble(tractorCost));
                    tvGrandTotal.setText(String.format("%.2f", g_total));
                    // Tax is cleared and deselected because the grand total has changed. A
                    // selectedTaxPos of -1 means no tax is chosen.
                    tvTaxDes.setText("");
                    tvTaxAmount.setText("");
                    selectedTaxPos = -1;
                    dialog.dismiss();
                } else {
                    // Done is refused while MRP is empty, and the dialog stays open.
                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "MRP can't be empty", getString(R.string.OK), "", "");
                }
            }
        };
        tvDone.setOnClickListener(doneListener);
        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "percentage";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
                accessoriesDo.discountMode = "percentage";
                // Switching mode drops the old discount, since its value means something else in
                // the other mode, and the total falls back to the full MRP.
                etDiscount.setText("");

                // An empty or "Free" MRP is shown as is rather than formatted.
                if (accessoriesDo.mrp.equalsIgnoreCase("") || accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                } else {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                }
                tvDiscountedPrice.setText("0");
            }
        });
        llAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "amount";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
                accessoriesDo.discountMode = "cash";
                etDiscount.setText("");

                if (accessoriesDo.mrp.equalsIgnoreCase("") || accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                } else {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                }
                tvDiscountedPrice.setText("0");
            }
        });
        // Watchers are added only after the fields are seeded, so the prefilled MRP, qty and
        // discount do not clear or recompute the opening totals.
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so only an MRP of exactly "0" is
                // cleared and "05" is kept. Clearing re-enters this watcher with empty text, which
                // zeroes both totals.
                if (etMrp.getText().toString().matches("^0")) {
                    etMrp.setText("");
                } else {
                    if (!s.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
                        // Clearing the discount fires its watcher, which resets the total to the
                        // stored MRP. The total must therefore be set after the clear: MRP 1200
                        // with qty 1 gives 1200.00.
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
            public void afterTextChanged(Editable s) {

            }
        });

        TextWatcher qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Quantity is disabled, so this only runs on programmatic changes.
                if (!s.toString().equalsIgnoreCase("")) {
                    if (!tvDiscountedPrice.getText().toString().equalsIgnoreCase("")) {
                        etDiscount.setText("");
                        String total = (StringUtils.getDouble(s.toString()) * StringUtils.getDouble(tvDiscountedPrice.getText().toString())) + "";
                        tvTotalAmount.setText(total);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etQty.addTextChangedListener(qtyWatcher);

        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Nothing is recalculated while quantity is empty.
                if (!etQty.getText().toString().equalsIgnoreCase("")) {
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (Checked.equalsIgnoreCase("amount")) {
                            if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                                // Amount field
                                if (StringUtils.getDouble(etMrp.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {
                                    String pricePa = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString())
                                            - StringUtils.getDouble(etDiscount.getText().toString()));

                                    tvDiscountedPrice.setText(s.toString());
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(pricePa) * StringUtils.getDouble(etQty.getText().toString())));
                                } else {
                                    // Rejected input restores the stored MRP. Both setText calls
                                    // re-fire watchers, so the reset values are written last.
                                    etDiscount.setText("");
                                    etMrp.setText(accessoriesDo.mrp);
                                    tvDiscountedPrice.setText("0");
                                    tvTotalAmount.setText(accessoriesDo.mrp);
                                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter amount less than MRP", getString(R.string.OK), "", "");
                                }
                            } else {
                                etDiscount.setText("");
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter MRP to proceed", getString(R.string.OK), "", "");
                            }
                        } else {
                            // Percentage field
                            if (StringUtils.getDouble(s.toString()) <= 100) {
                                if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                                    String discountPrice = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) -
                                            (StringUtils.getDouble(etMrp.getText().toString()) / 100) * StringUtils.getDouble(s.toString()));
                                    tvDiscountedPrice.setText(String.format("%.2f",
                                            (StringUtils.getDouble(etMrp.getText().toString()) / 100) * StringUtils.getDouble(s.toString())));
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(discountPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                }
                            } else {
                                etDiscount.setText("");
                                etMrp.setText(accessoriesDo.mrp);
                                tvDiscountedPrice.setText("0");
                                tvTotalAmount.setText(accessoriesDo.mrp);
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        // With no discount, the total reverts to the stored MRP, not to the MRP
                        // being edited.
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(accessoriesDo.mrp);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();

    }
}
