/*
 * Binds a caller-owned list of selected spare parts to editable rows. In each row a user sets the
 * quantity, MRP, discount type and amount, and the local or outside state. The row keeps an
 * extension total, the discounted price times quantity plus tax, both on screen and in the row's
 * SparesDo. getView wires each row's buttons and two text watchers; each handler reads the current
 * widget text, reruns the same formula and writes QTY, DiscountAmount, SellingPrice, MRP or ExMRP
 * back into the item at that row's position. MRP editing is gated by showMRPDialog, which checks a
 * stored preference before revealing the editor, and showCustomDialog shows alerts.
 * showLanguageDialog and the nested FinanceAdapter pick a tax entry, with the selectedPos field
 * remembering the ticked tax row between dialogs.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

public class SelectedSparePartsAdapter extends BaseAdapter {
    /**
     * Index into a tax list of the last row picked in showLanguageDialog, handed to FinanceAdapter
     * as the ticked row. At -1 no row matches, so nothing is ticked until a pick. It is one value
     * for the whole adapter, not one per spare part.
     */
    int selectedPos = -1;
    /**
     * Held by reference, so removals in the close handler and field writes in every handler change
     * the caller's list directly; refresh swaps in another list.
     */
    private ArrayList<SparesDo> arrSparesDoDO;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<TaxesDO> arrTaxes;
    /**
     * Read only by showMRPDialog, to fetch the stored MRP password.
     */
    private Preferences preferences;

    /**
     * The context must be an Activity, because the plus handler casts it to run its update through
     * runOnUiThread.
     */
    public SelectedSparePartsAdapter(Context context, ArrayList<SparesDo> arrSparesDoDO, ArrayList<TaxesDO> arrTaxes) {
        this.arrSparesDoDO = arrSparesDoDO;
        this.mContext = context;
        this.arrTaxes = arrTaxes;
        preferences = new Preferences(mContext);

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSparesDoDO.size();
    }

    @Override
    public Object getItem(int i) {
        return arrSparesDoDO.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, so they shift when the close button removes an earlier item.
        return i;
    }

    /**
     * Rebinds a row that may be recycled. It first detaches the watchers left from the row's
     * earlier position, then fills the widgets from the item, computes the extension and attaches
     * fresh listeners that capture this position. Watchers are added only after the fields are
     * filled, so binding itself does not fire them and rewrite the item.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_store_selectedspareparts, viewGroup, false);
        }
        final TextView tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
        final TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        final TextView tvSellingPrice = (TextView) view.findViewById(R.id.tvSellingPrice);
        final TextView tvMrp = (TextView) view.findViewById(R.id.tvMrp);
        final TextView tvLocal = (TextView) view.findViewById(R.id.tvLocal);
        final TextView tvOutside = (TextView) view.findViewById(R.id.tvOutside);
        final TextView tvPercentage = (TextView) view.findViewById(R.id.tvPercentage);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        final TextView tvDiscountText = (TextView) view.findViewById(R.id.tvDiscountText);
        final TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
        final TextView tvExtensionMrp = (TextView) view.findViewById(R.id.tvExtensionMrp);
        final TextView tvTaxDesc = (TextView) view.findViewById(R.id.tvTaxDesc);
        final TextView tvStockUnits = (TextView) view.findViewById(R.id.tvStockUnits);
        final TextView tvHsnCode = (TextView) view.findViewById(R.id.tvHsnCode);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        final ImageView ivLocal = (ImageView) view.findViewById(R.id.ivLocal);
        final ImageView ivOutside = (ImageView) view.findViewById(R.id.ivOutside);
        final ImageView ivPercentage = (ImageView) view.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) view.findViewById(R.id.ivAmount);
        final ImageView ivMinus = (ImageView) view.findViewById(R.id.ivMinus);
        final ImageView ivPlus = (ImageView) view.findViewById(R.id.ivPlus);
        final EditText etDisCountAmount = (EditText) view.findViewById(R.id.etDisCountAmount);
        final EditText etMrp = (EditText) view.findViewById(R.id.etMrp);
        final LinearLayout llTaxDesc = (LinearLayout) view.findViewById(R.id.llTaxDesc);
        // The tax row takes no clicks, so tapping it opens nothing.
        llTaxDesc.setClickable(false);
        try {
            // A recycled view still carries the watchers bound to its previous position.
            if (etMrp.getTag() instanceof TextWatcher) {
                etMrp.removeTextChangedListener((TextWatcher) etMrp.getTag());
            }
            if (etDisCountAmount.getTag() instanceof TextWatcher) {
                etDisCountAmount.removeTextChangedListener((TextWatcher) etDisCountAmount.getTag());
            }
            // The MRP and discount fields are filled only after the old watchers are removed.
            // Otherwise an old watcher would fire on this text and write price, discount and ExMRP
            // into the item at its previous position.
            tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
            tvDesc.setText(arrSparesDoDO.get(position).PartDescription);
            tvSellingPrice.setText(arrSparesDoDO.get(position).SellingPrice);
            tvMrp.setText(arrSparesDoDO.get(position).MRP);
            etMrp.setText(arrSparesDoDO.get(position).MRP);
            // QTY is an int shown as text; every handler below reads the quantity back from tvQty,
            // not from the item.
            tvQty.setText(arrSparesDoDO.get(position).QTY + "");
            tvExtensionMrp.setText(arrSparesDoDO.get(position).ExMRP);
            tvStockUnits.setText(" : " + arrSparesDoDO.get(position).StockUnits);
            tvHsnCode.setText(" : " + arrSparesDoDO.get(position).HSNCode);
            // The first tap on the read-only MRP asks for the password. Once isPasswordEntered is
            // set on this item, later taps swap straight to the editable field, so each spare part
            // asks only once.
            tvMrp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrSparesDoDO.get(position).isPasswordEntered == false) {
                        showMRPDialog(arrSparesDoDO, position, etMrp, tvMrp);
                    } else {
                        tvMrp.setVisibility(View.GONE);
                        etMrp.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The discount and tax texts are set before the extension is computed below, because
            // that calculation parses etDisCountAmount and tvTaxDesc rather than the item's
            // fields.
            if (!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("")) {
                etDisCountAmount.setText(arrSparesDoDO.get(position).DiscountAmount);
            } else {
                etDisCountAmount.setText("");
            }
            if (!arrSparesDoDO.get(position).TaxDescription.equalsIgnoreCase("")) {
                tvTaxDesc.setText(arrSparesDoDO.get(position).TaxDescription);
            } else {
                tvTaxDesc.setText("");
            }
            // State 1 marks local and 2 marks outside, and the two icons act as a single radio
            // choice.
            if (arrSparesDoDO.get(position).State == 1) {
                ivLocal.setImageResource(R.mipmap.local_on);
                ivOutside.setImageResource(R.mipmap.local_off);
            } else if (arrSparesDoDO.get(position).State == 2) {
                ivLocal.setImageResource(R.mipmap.local_off);
                ivOutside.setImageResource(R.mipmap.local_on);
            }

            // For percentage type, the formula takes the price less price times discount / 100,
            // multiplies by quantity, and then adds that amount times the tax percentage parsed
            // from tvTaxDesc. E.g. price 200, discount 10, qty 3, tax 18: (200 − 20) × 3 = 540,
            // tax 97.20, shown 637.20.
            if (arrSparesDoDO.get(position).DiscountType == 1) {
                ivPercentage.setImageResource(R.mipmap.local_on);
                ivAmount.setImageResource(R.mipmap.local_off);
                // Only an empty or literal "0" stored discount takes the plain price × quantity
                // path. A text such as "0.0" goes through the discounted formula, which yields the
                // same total.
                if (!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("") && !arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("0")) {
                    double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                            - StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                            * (StringUtils.getDouble(etDisCountAmount.getText().toString()) / 100))
                            * StringUtils.getDouble(tvQty.getText().toString()));
                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                } else {
                    double ex = StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                            * StringUtils.getDouble(tvQty.getText().toString());
                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                }
            } else if (arrSparesDoDO.get(position).DiscountType == 2) {
                ivPercentage.setImageResource(R.mipmap.local_off);
                ivAmount.setImageResource(R.mipmap.local_on);
                if (!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("") && !arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("0")) {
                    double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                            - StringUtils.getDouble(etDisCountAmount.getText().toString()))
                            * StringUtils.getDouble(tvQty.getText().toString()));
                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                } else {
                    double ex = StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                            * StringUtils.getDouble(tvQty.getText().toString());
                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                }
            }

            // A tap updates the item's State and then calls notifyDataSetChanged, so every visible
            // row rebinds from the data.
            ivLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrSparesDoDO.get(position).State = 1;
                    ivLocal.setImageResource(R.mipmap.local_on);
                    ivOutside.setImageResource(R.mipmap.local_off);
                    notifyDataSetChanged();
                }
            });

            ivOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrSparesDoDO.get(position).State = 2;
                    ivLocal.setImageResource(R.mipmap.local_off);
                    ivOutside.setImageResource(R.mipmap.local_on);
                    notifyDataSetChanged();
                }
            });

            // Switching type changes only the item and the label here. The extension is
            // recalculated when notifyDataSetChanged rebinds this row, which reads the same
            // discount number under the new rule, e.g. "10" goes from 10 percent to 10 per unit.
            ivPercentage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrSparesDoDO.get(position).DiscountType = 1;
                    ivPercentage.setImageResource(R.mipmap.local_on);
                    ivAmount.setImageResource(R.mipmap.local_off);
                    tvDiscountText.setText(mContext.getResources().getString(R.string.text_discountpercentage));
                    notifyDataSetChanged();
                }
            });

            ivAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrSparesDoDO.get(position).DiscountType = 2;
                    ivPercentage.setImageResource(R.mipmap.local_off);
                    ivAmount.setImageResource(R.mipmap.local_on);
                    tvDiscountText.setText(mContext.getResources().getString(R.string.text_discountamount));
                    notifyDataSetChanged();
                }
            });

            // An increase is capped at StockUnits, compared against the quantity currently shown
            // in tvQty. At the cap an alert appears and the quantity stays.
            ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils.getInt(tvQty.getText().toString()) < arrSparesDoDO.get(position).StockUnits) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(tvQty.getText().toString()) + 1;
                                tvQty.setText(arrSparesDoDO.get(position).QTY + "");
                                // An empty discount field means no discount whatever the type. A
                                // non-empty one is applied under the item's DiscountType, and a
                                // type other than 1 or 2 leaves the extension text as it was.
                                if (!etDisCountAmount.getText().toString().equalsIgnoreCase("")) {
                                    if (arrSparesDoDO.get(position).DiscountType == 1) {
                                        double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) - StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * (StringUtils.getDouble(etDisCountAmount.getText().toString()) / 100)) * StringUtils.getDouble(tvQty.getText().toString()));
                                        double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                        tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                                    } else if (arrSparesDoDO.get(position).DiscountType == 2) {
                                        double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) - StringUtils.getDouble(etDisCountAmount.getText().toString())) * StringUtils.getDouble(tvQty.getText().toString()));
                                        double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                        tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                                    }
                                } else {
                                    double ex = StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * StringUtils.getDouble(tvQty.getText().toString());
                                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                                }
                            } else {
                                showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert), "You cannot add more as your stock and quantity matched", mContext.getResources().getString(R.string.text_Ok), "", "");
                            }
                            // Runs on both branches, so at the stock cap it writes back the
                            // unchanged extension text.
                            arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                        }
                    });
                }
            });

            // A decrease stops at 1 with no message; otherwise it repeats the plus handler's
            // recalculation, without the runOnUiThread wrapper.
            ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.getInt(tvQty.getText().toString()) > 1) {
                        arrSparesDoDO.get(position).QTY = StringUtils.getInt(tvQty.getText().toString()) - 1;
                        tvQty.setText(arrSparesDoDO.get(position).QTY + "");
                        if (!etDisCountAmount.getText().toString().equalsIgnoreCase("")) {
                            if (arrSparesDoDO.get(position).DiscountType == 1) {
                                double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) - StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * (StringUtils.getDouble(etDisCountAmount.getText().toString()) / 100)) * StringUtils.getDouble(tvQty.getText().toString()));
                                double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                            } else if (arrSparesDoDO.get(position).DiscountType == 2) {
                                double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) - StringUtils.getDouble(etDisCountAmount.getText().toString())) * StringUtils.getDouble(tvQty.getText().toString()));
                                double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                            }
                        } else {
                            double ex = StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * StringUtils.getDouble(tvQty.getText().toString());
                            double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                            tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                        }
                        arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                    }
                }
            });

            // Enter hides the soft keyboard and drops focus: setFocusable(false) clears focus, and
            // setFocusableInTouchMode(true) makes the field tappable again. Returning true
            // consumes the key, so Enter is not passed on to the field.
            etDisCountAmount.setOnKeyListener(new View.OnKeyListener() {
                                                  @Override
                                                  public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                                      if (i == KeyEvent.KEYCODE_ENTER) {
                                                          InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                          etDisCountAmount.setFocusable(false);
                                                          etDisCountAmount.setFocusableInTouchMode(true);
                                                          return true;
                                                      }
                                                      return false;
                                                  }
                                              }
            );
            // Same Enter handling for the MRP editor.
            etMrp.setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                           if (i == KeyEvent.KEYCODE_ENTER) {
                                               InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                               imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                               etMrp.setFocusable(false);
                                               etMrp.setFocusableInTouchMode(true);
                                               return true;
                                           }
                                           return false;
                                       }
                                   }
            );
            // Runs on every edit of the discount field, including setText calls made by the
            // handlers here. Clearing the field therefore re-enters this watcher through its empty
            // branch before the outer call finishes.
            final TextWatcher discountWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // An entry that parses to zero is treated like an empty one and yields the
                    // undiscounted total. A real discount also takes focus away from the MRP
                    // editor.
                    if (s.length() != 0 && StringUtils.getDouble(s.toString()) != 0) {
                        etMrp.setFocusable(false);
                        etMrp.setFocusableInTouchMode(true);
                        if (arrSparesDoDO.get(position).DiscountType == 1) {
                            // A percentage over 100 is cleared. The nested call fired by
                            // setText("") computes the undiscounted total, and the outer call then
                            // stores the empty discount; e.g. typing 150 leaves the field empty
                            // and the extension at price × quantity plus tax.
                            if (StringUtils.getDouble(s.toString()) <= 100) {
                                double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                                        - StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                                        * (StringUtils.getDouble(etDisCountAmount.getText().toString()) / 100))
                                        * StringUtils.getDouble(tvQty.getText().toString()));
                                double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                            } else {
                                etDisCountAmount.setText("");
                                Toast.makeText(mContext, "Discount should not exceed 100%", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An amount discount may not exceed the unit selling price.
                            if (StringUtils.getDouble(s.toString()) <=
                                    StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)) {
                                // Amount discount per unit, e.g. price 100, qty 2, discount 15
                                // gives ex = 85 × 2 = 170, tax at 18 = 30.60, shown 200.60.
                                double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                                        - StringUtils.getDouble(etDisCountAmount.getText().toString()))
                                        * StringUtils.getDouble(tvQty.getText().toString()));
                                double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                            } else {
                                // The cleared amount falls back to price × quantity plus tax
                                // before the toast is shown.
                                etDisCountAmount.setText("");
                                double ex = StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * StringUtils.getDouble(tvQty.getText().toString());
                                double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                                Toast.makeText(mContext, "Discount should not exceed Selling Price", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        double ex = (StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                                * StringUtils.getDouble(tvQty.getText().toString()));
                        double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                        tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                        // Focus is dropped only when the field is not the keyboard's current
                        // target, so deleting the last digit while typing keeps the cursor in
                        // place.
                        if (!etDisCountAmount.isInputMethodTarget()) {
                            etDisCountAmount.setFocusable(false);
                            etDisCountAmount.setFocusableInTouchMode(true);
                        }

                    }
                    // Every path ends by storing the field text and the shown extension, so after
                    // a clear the item matches the screen.
                    arrSparesDoDO.get(position).DiscountAmount = etDisCountAmount.getText().toString().trim();
                    arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString().trim();
                }
            };
            // The watcher is kept in the view's tag so the next getView on this recycled view can
            // find and remove it.
            etDisCountAmount.addTextChangedListener(discountWatcher);
            etDisCountAmount.setTag(discountWatcher);

            // Runs on each MRP edit. It derives a new selling price from the entry and recomputes
            // the extension with whatever discount the discount field holds.
            final TextWatcher mrpWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.length() != 0 && StringUtils.getDouble(s.toString()) != 0) {
                        // Every path of this method ends by storing the discount field's text, so
                        // this "0" holds only until then.
                        arrSparesDoDO.get(position).DiscountAmount = "0";
                        etDisCountAmount.setFocusable(false);
                        etDisCountAmount.setFocusableInTouchMode(true);
                        // selling price is the entered MRP with the tax percentage taken out
                        tvSellingPrice.setText("" + String.format("%.2f", (StringUtils.getDouble(s.toString()) * 100 / (
                                StringUtils.getDouble(tvTaxDesc.getText().toString()) + 100))));
                        // E.g. MRP 118 with tax 18 gives 118 × 100 / 118 = 100.00. The two-decimal
                        // text, not the raw quotient, becomes the stored SellingPrice, so all
                        // later totals use the rounded price.
                        arrSparesDoDO.get(position).SellingPrice = tvSellingPrice.getText().toString();
                        // MRP is stored as the raw typed text, unformatted.
                        arrSparesDoDO.get(position).MRP = s.toString();
                        // The percentage path mirrors the discount watcher. Clearing an entry over
                        // 100 also fires that watcher, which stores its own values before this
                        // call continues.
                        if (arrSparesDoDO.get(position).DiscountType == 1) {
                            if (etDisCountAmount.length() != 0 && StringUtils.getDouble(etDisCountAmount.getText().toString()) != 0) {
                                if (StringUtils.getDouble(etDisCountAmount.getText().toString()) <= 100) {
                                    double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                                            - StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)
                                            * (StringUtils.getDouble(etDisCountAmount.getText().toString()) / 100))
                                            * StringUtils.getDouble(tvQty.getText().toString()));
                                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                                } else {
                                    etDisCountAmount.setText("");
                                    // After the toast, the total is recomputed without discount,
                                    // since the field is now empty.
                                    Toast.makeText(mContext, "Discount should not exceed 100%", Toast.LENGTH_SHORT).show();
                                    double ex = (StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * StringUtils.getDouble(tvQty.getText().toString()));
                                    double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                    tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                                }
                            } else {
                                double ex = (StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * StringUtils.getDouble(tvQty.getText().toString()));
                                double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                                tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                            }
                        } else {
                            // Amount discount per unit here. An empty discount field parses
                            // through StringUtils.getDouble, so the result is the undiscounted
                            // total whenever that yields 0. A discount above the new selling
                            // price is cleared, as the discount watcher does.
                            if (StringUtils.getDouble(etDisCountAmount.getText().toString()) >
                                    StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)) {
                                etDisCountAmount.setText("");
                                Toast.makeText(mContext, "Discount should not exceed Selling Price", Toast.LENGTH_SHORT).show();
                            }
                            double ex = ((StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) - StringUtils.getDouble(etDisCountAmount.getText().toString())) * StringUtils.getDouble(tvQty.getText().toString()));
                            double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                            tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                        }

                    } else {
                        // An empty or zero MRP zeroes the selling price and MRP and clears the
                        // discount, so the extension becomes 0.00 whatever the quantity or tax.
                        // Clearing the discount runs the discount watcher as well.
                        tvSellingPrice.setText("0.0");
                        etDisCountAmount.setText("");
                        arrSparesDoDO.get(position).SellingPrice = "0";
                        arrSparesDoDO.get(position).MRP = "0";
                        double ex = (StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice) * StringUtils.getDouble(tvQty.getText().toString()));
                        double tax = (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100) * ex;
                        tvExtensionMrp.setText("" + String.format("%.2f", (ex + tax)));
                        // As in the discount watcher, focus stays if the user is still typing in
                        // the MRP editor.
                        if (!etMrp.isInputMethodTarget()) {
                            etMrp.setFocusable(false);
                            etMrp.setFocusableInTouchMode(true);
                        }
                    }
                    arrSparesDoDO.get(position).DiscountAmount = etDisCountAmount.getText().toString().trim();
                    arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString().trim();
                }
            };
            etMrp.addTextChangedListener(mrpWatcher);
            etMrp.setTag(mrpWatcher);

            // The last remaining part cannot be removed. notifyDataSetChanged runs either way, and
            // rows after a removed one rebind to their shifted positions.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrSparesDoDO.size() > 1) {
                        arrSparesDoDO.remove(position);
                    } else {
                        showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert), "Atleast one spare part should be there per sale", mContext.getResources().getString(R.string.text_Ok), "", "");
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {

        }
        return view;
    }

    /**
     * Shows the tax list and, on a pick, writes the entry's Id and pa_value into the spare at
     * selPos and into tvTaxDesc. selPos is a spare index; the ticked row comes from the
     * selectedPos field, which a pick updates for the next opening. The extension is not
     * recomputed here.
     */
    public void showLanguageDialog(final TextView tvTaxDesc, final ArrayList<TaxesDO> arrTaxes, final int selPos) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        // Copies the window's current attributes so that only width and height change, making the
        // dialog span the screen width; the other dialogs repeat this.
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        lp1.copyFrom(dialog.getWindow().getAttributes());
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp1);
        // Back or an outside tap closes this picker without a choice, unlike the alert and
        // password dialogs.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(mContext.getResources().getString(R.string.text_select_tax_description));

        final FinanceAdapter financeAdapter = new FinanceAdapter(mContext, arrTaxes, selectedPos);
        lvLanguage.setAdapter(financeAdapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPos = i;
                // arrTaxes is this method's parameter, so the caller decides which tax list the
                // indices refer to.
                arrSparesDoDO.get(selPos).TaxDescID = arrTaxes.get(i).Id;
                arrSparesDoDO.get(selPos).TaxDescription = arrTaxes.get(i).pa_value;
                tvTaxDesc.setText("" + arrTaxes.get(i).pa_value);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the list reference without copying. Later handler writes and removals go to the new
     * list.
     */
    public void refresh(ArrayList<SparesDo> arrSparesDoDO) {
        this.arrSparesDoDO = arrSparesDoDO;
        notifyDataSetChanged();
    }

    /**
     * Shows a modal alert. A button appears only when its label is non-empty, and both buttons
     * only dismiss the dialog, so the caller chooses which slot carries the label.
     */
    public void showCustomDialog(Context context, String title, String message, String ok, String cancel, String anyother) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        lp1.copyFrom(dialog.getWindow().getAttributes());
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp1);
        // Neither back nor an outside tap closes it, so callers pass at least one non-empty button
        // label.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        final TextView tvOk = dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvDesc.setText(message);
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a password before MRP editing. On a match with the SPARE_MRP_PWD preference it
     * marks the item at pos and swaps tvMrp for etMrp. A wrong or empty entry shows an alert and
     * keeps this dialog open, and the close layout dismisses it without unlocking.
     */
    public void showMRPDialog(final ArrayList<SparesDo> arrSelected, final int pos, final EditText etMrp, final TextView tvMrp) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_password);
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        lp1.copyFrom(dialog.getWindow().getAttributes());
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final EditText etPassword = dialog.findViewById(R.id.etPassword);
        final LinearLayout layout=dialog.findViewById(R.id.llClose);
        final TextView tvSubmit = dialog.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etPassword.getText().length() > 0) {
                    // The comparison uses equals, so it is exact and case-sensitive.
                    if (etPassword.getText().toString().equals(preferences.getStringFromPreference(Preferences.SPARE_MRP_PWD, ""))) {
                        dialog.dismiss();
                        // The flag lives on the list item, so it survives rebinding and later taps
                        // skip this dialog for that spare.
                        arrSelected.get(pos).isPasswordEntered = true;
                        etMrp.setVisibility(View.VISIBLE);
                        tvMrp.setVisibility(View.GONE);
                    } else {
                        // The error alerts pass the OK text in the cancel slot, so only that
                        // button shows.
                        showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Please enter valid passsword to change MRP", "", mContext.getResources().getString(R.string.OK), "");
                    }
                } else {
                    showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Please enter passsword to proceed further", "", mContext.getResources().getString(R.string.OK), "");
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Row adapter for the tax picker. Each row shows a tax's pa_value, with a check mark on the
     * row whose index equals selPos, fixed when the adapter is built.
     */
    class FinanceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<TaxesDO> arrtaxes;
        private Context mContext;
        /**
         * Holds only the holder of the row being bound; each getView call reassigns it.
         */
        private ViewHolder holder;
        private int selPos = 0;

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        public FinanceAdapter(Context context, ArrayList<TaxesDO> arrTaxes, int selectedPos) {
            this.arrtaxes = arrTaxes;
            this.mContext = context;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Copied once; a pick in the dialog dismisses it, so this adapter never needs to move
            // the mark.
            selPos = selectedPos;
        }

        @Override
        public int getCount() {
            return arrtaxes.size();
        }

        @Override
        public Object getItem(int i) {
            return arrtaxes.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a new row looks up its views once and stores them in its tag,
         * and a recycled row reuses them.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.tvLanguageName.setText(arrtaxes.get(i).pa_value);
                // Reset to unchecked first, because a recycled row may still show the check from
                // another index.
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                if (selPos == i) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }
            } catch (Exception ex) {

            }
            return convertView;
        }
    }
}
