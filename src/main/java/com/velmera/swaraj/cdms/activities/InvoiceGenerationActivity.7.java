package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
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
        OnButtonYesClickListner, OnButtonNoClickListner {

    private TextView tvGrandTotal, tvTaxDes, tvTaxAmount, tvTotalTractorAmount, txtFMTotalAmount;
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    private double Acctotal = 0.00;
    private String Checked = "percentage";
    private AccessoriesDo accessoriesDo, tractorAccessoryDO;
    /**
     * -1 means no tax is selected.
     */
    private int selectedTaxPos=-1;
    private EditText etTractorAmount, etTractorDiscount;

    /**
     * When false, the FM total field is ignored in the grand total.
     */
    Boolean isMachineryAvailable = false;


    /**
     * Show Discount Dialog
     */
    public void showDiscountDialog() {

        // Opens a discount editor for the tractor line. It is seeded from etTractorAmount and
        // etTractorDiscount, and on Done it writes both back and recomputes the grand total.
        // Quantity is fixed at 1.
        final Dialog dialog = new Dialog(InvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_discount);


        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        final LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        final TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        final TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        final TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

        llRemoveAccessory.setVisibility(View.GONE);

        if (tractorAccessoryDO != null) {
            // The tractor row's discount mode is copied in when present. Done overwrites it
            // according to Checked.
            accessoriesDo.discountMode = tractorAccessoryDO.discountMode;
        }

        // A trailing "%" on the tractor discount means percentage mode, and the sign is stripped;
        // for example "10%" gives "10". Any other text is taken as a cash amount.
        if (etTractorDiscount.getText().toString().contains("%")) {
            Checked = "percentage";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
            accessoriesDo.percentage = etTractorDiscount.getText().toString().replace("%", "");
        } else {
            Checked = "amount";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
            accessoriesDo.percentage = etTractorDiscount.getText().toString();
        }

        accessoriesDo.mrp = etTractorAmount.getText().toString();
        accessoriesDo.qty = "1";
        // The discount amount is recovered as MRP minus the net total shown. For example, 500000
        // minus 450000 gives "50000.00".
        accessoriesDo.discountPrice = String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(tvTotalTractorAmount.getText().toString()));

        // Only a positive discount is put in the field. Zero or empty is shown as a hint, so
        // typing starts from a blank field.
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
        // These fields are filled before any TextWatcher is attached below, so seeding them does
        // not clear etDiscount or recalculate the totals.
        etMrp.setText(accessoriesDo.mrp);
        etMrp.setSelection(etMrp.getText().length());
        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());
        etQty.setEnabled(false);

        tvDiscountedPrice.setText(accessoriesDo.discountPrice);
        // Total equals MRP minus the recovered discount amount. This reproduces the net figure the
        // dialog was opened with.
        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(accessoriesDo.discountPrice)));


        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Done is refused while MRP is empty, and the dialog stays open.
                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                    accessoriesDo.qty = etQty.getText().toString();
                    accessoriesDo.mrp = etMrp.getText().toString();
                    accessoriesDo.percentage = etDiscount.getText().toString();
                    // From here on, discountPrice holds the net amount (tvTotalAmount), not the
                    // discount. That net value is what the tractor total and the grand total add.
                    accessoriesDo.discountPrice = tvTotalAmount.getText().toString();

                    if (Checked.equalsIgnoreCase("amount")) {
                        accessoriesDo.discountMode = "Cash";
                        // Cash mode writes the amount with two decimals. Percentage mode appends
                        // "%" (for example "10.0%"), which the next opening of this dialog reads
                        // to pick the mode.
                        etTractorDiscount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                    } else {
                        accessoriesDo.discountMode = "Percentage";

                        if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                            etTractorDiscount.setText(StringUtils.getDouble(accessoriesDo.percentage) + "%");
                        } else {
                            etTractorDiscount.setText("0%");
                        }

                    }


                    etTractorAmount.setText(accessoriesDo.mrp + "");
                    tvTotalTractorAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));


                    // The accessory total is rebuilt from scratch on every Done. Entries whose
                    // discountPrice is empty or "free" in any case add nothing.
                    Acctotal = 0;

                    for (int i = 0; i < arrAccessories.size(); i++) {
                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            String discountPrice = arrAccessories.get(i).discountPrice;
                            Acctotal = Acctotal + StringUtils.getDouble(discountPrice);
                        }
                    }
                    // This string is never empty, so the grand total always includes the tractor
                    // amount.
                    String tractorAmount = String.valueOf(StringUtils.getDouble(accessoriesDo.discountPrice) + Acctotal);

                    String fmTotalAmount = "0";
                    // Without machinery the FM part counts as "0". With machinery, commas are
                    // removed because Double.parseDouble does not accept grouping separators.
                    if (isMachineryAvailable) {
                         fmTotalAmount = txtFMTotalAmount.getText().toString().trim().replace(",", "");
                    }
                    Double finalTotal = 0.0;
                    if (!TextUtils.isEmpty(tractorAmount) && !TextUtils.isEmpty(fmTotalAmount)) {
                        finalTotal = Double.parseDouble(tractorAmount) + Double.parseDouble(fmTotalAmount);
                    } else if (!TextUtils.isEmpty(tractorAmount)) {
                        finalTotal = Double.parseDouble(tractorAmount);
                    } else if (!TextUtils.isEmpty(fmTotalAmount)) {
                        finalTotal = Double.parseDouble(fmTotalAmount);
                    }


                    tvGrandTotal.setText(String.format("%.2f", finalTotal));

                    // Changing the total discards the chosen tax. -1 marks that no tax is
                    // selected.
                    tvTaxDes.setText("");
                    tvTaxAmount.setText("");
                    selectedTaxPos = -1;

                    dialog.dismiss();

                } else {
                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "MRP can't be empty", getString(R.string.OK), "", "");
                }

            }
        });


        // Switching mode clears the typed discount and shows the full MRP as the total. The MRP is
        // given two decimals unless it is empty or "Free".
        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Checked = "percentage";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
                accessoriesDo.discountMode = "percentage";
                etDiscount.setText("");
                if (!accessoriesDo.mrp.equalsIgnoreCase("") && !accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                } else {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                }

                tvDiscountedPrice.setText("0");
            }
        });

        llAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Checked = "amount";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
                accessoriesDo.discountMode = "cash";
                etDiscount.setText("");
                if (!accessoriesDo.mrp.equalsIgnoreCase("") && !accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                } else {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                }

                tvDiscountedPrice.setText("0");
            }
        });


        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // String.matches must match the whole text, so only an MRP of exactly "0" is
                // cleared. Clearing re-enters this listener with empty text and resets both totals
                // to "0".
                if (etMrp.getText().toString().matches("^0")) {
                    etMrp.setText("");
                } else if (!charSequence.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
                    // A new MRP clears the discount so it is entered again against the new price.
                    // The total becomes MRP times quantity.
                    etDiscount.setText("");
                    tvDiscountedPrice.setText("0");
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(charSequence.toString()) * StringUtils.getDouble(etQty.getText().toString())));
                } else {
                    tvDiscountedPrice.setText("0");
                    tvTotalAmount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Recomputes the total as quantity times tvDiscountedPrice. etQty is disabled, so this
        // fires only when the text is set in code.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equalsIgnoreCase("") && !tvDiscountedPrice.getText().toString().equalsIgnoreCase("")) {
                    etDiscount.setText("");
                    String totalAmount = StringUtils.getDouble(s.toString()) * StringUtils.getDouble(tvDiscountedPrice.getText().toString()) + "";
                    tvTotalAmount.setText(totalAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etQty.addTextChangedListener(watcher);


        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Nothing is recalculated while quantity is empty.
                if (!etQty.getText().toString().equalsIgnoreCase("")) {
                    if (!charSequence.toString().equalsIgnoreCase("")) {

                        if (Checked.equalsIgnoreCase("amount")) {

                            if (!etMrp.getText().toString().equalsIgnoreCase("")) {

                                // A cash discount may equal but not exceed the MRP. For example,
                                // MRP 1000 and discount 150 give 850.00 for quantity 1.
                                if (StringUtils.getDouble(etMrp.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {

                                    String discountedPrice = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString()));
                                    // In cash mode the typed amount is shown unchanged as the
                                    // discount.
                                    tvDiscountedPrice.setText(charSequence.toString());
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(discountedPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                } else {
                                    // Clearing the field re-enters this listener with empty text.
                                    // That takes the last branch, which shows the undiscounted
                                    // MRP.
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
                            // A percentage may be at most 100. For example, MRP 1000 at 10% shows
                            // a discount of 100.00 and a total of 900.00.
                            if (StringUtils.getDouble(charSequence.toString()) <= 100) {

                                if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                                    String discountedPrice = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) - (StringUtils.getDouble(etMrp.getText().toString())) / 100 * StringUtils.getDouble(charSequence.toString()));
                                    tvDiscountedPrice.setText(String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString())) / 100 * StringUtils.getDouble(charSequence.toString())));
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(discountedPrice) * StringUtils.getDouble(etQty.getText().toString())));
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
                        // An empty discount means no discount, so the total falls back to the
                        // stored MRP.
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(accessoriesDo.mrp);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog.show();
    }


}
