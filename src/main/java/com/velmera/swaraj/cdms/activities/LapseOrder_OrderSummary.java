/*
 * Shows the spare-parts cart of an order passed in through the intent, lets the user change each
 * line's quantity or delete lines, and submits the order through CommonBL. initialize reads the
 * "object", "flag" and IS_FM extras, binds the inner CartPartsAdapter to the order's spares list
 * and fills the item-count, quantity and grand-total labels. The adapter edits the same SparesDo
 * objects that ordersDo holds, and every edit recomputes the shared mTotalQty and mGrandTotal
 * fields. Confirming checks each line with isMultipleNumber, asks through showSuccessDialog, then
 * calls saveNewSpareOrderNew. The reply arrives in dataRetreived, which shows showSuccessDialog1
 * and moves on to Store_MyOrdersActivity.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered as the DataListener of its own CommonBL, so the save request started from
 * showSuccessDialog reports back to dataRetreived.
 */
public class LapseOrder_OrderSummary extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Set only when the order has at least one spare; showAlertDialog calls notifyDataSetChanged
     * on it after a delete.
     */
    CartPartsAdapter pagerAdapter;
    private TextView tvSaveAndClose, tvConfirmOrder, tvOrderType, tvOrderDate, tvTotalItems, tvTotalQty, tvGrandTotal;
    private ListView lvSpareParts;
    private RelativeLayout rlOrderSummary;
    private CommonBL commonBL;
    /**
     * Set by the confirm check: true once a line with zero quantity or a quantity off its MOQ is
     * found. Confirm only runs with a non-empty list, so the loop always reassigns it before it is
     * read.
     */
    private boolean isFilled = false;
    private Preferences preferences;
    /**
     * Rows returned by the save call; showSuccessDialog1 reads entry 0, so dataRetreived must fill
     * this first.
     */
    private ArrayList<OrdersDo> arrSpareOrders;
    private ArrayList<SparesDo> arrSelectedSpares;
    private OrdersDo ordersDo;
    /**
     * Running totals shared by initialize, the adapter and the delete dialog. They are summed from
     * each line's QTY and lineAmount, and they are sent unrounded to the save call; only the label
     * is rounded.
     */
    private int mTotalQty = 0;
    private double mGrandTotal = 0.0;
    /**
     * "copypo" makes confirm restamp the order date with the current date; it stays empty when the
     * extra is absent.
     */
    private String flag = "";

    /**
     * Read from the IS_FM extra and only forwarded to AddMoreSparesActivity; the save call uses
     * ordersDo.isFM instead.
     */
    boolean isFM = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_cart_ordersummary));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        ivAddMore.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated with no parent; its size comes from the layout params given to addView at the
        // end of initialize.
        rlOrderSummary = (RelativeLayout) inflater.inflate(R.layout.activity_ordersummary, null);

        lvSpareParts = (ListView) rlOrderSummary.findViewById(R.id.lvSpareParts);

        tvTotalItems = (TextView) rlOrderSummary.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlOrderSummary.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlOrderSummary.findViewById(R.id.tvGrandTotal);
        tvSaveAndClose = (TextView) rlOrderSummary.findViewById(R.id.tvSaveAndClose);
        tvConfirmOrder = (TextView) rlOrderSummary.findViewById(R.id.tvConfirmOrder);
        tvOrderType = (TextView) rlOrderSummary.findViewById(R.id.tvOrderType);
        tvOrderDate = (TextView) rlOrderSummary.findViewById(R.id.tvOrderDate);
        tvSaveAndClose.setText(R.string.text_addmoreitems);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // If the "object" extra is missing, ordersDo stays null, no adapter is set, the labels
        // keep their layout text, and confirm shows the "add at least one spare part" alert.
        if (getIntent().hasExtra("object")) {
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");
        }
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
            isFM = getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());
        }

        if (ordersDo != null) {


            tvOrderType.setText(ordersDo.OrderTypeName);

            // An empty or null spares list leaves pagerAdapter unset and the totals at zero.
            if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                pagerAdapter = new CartPartsAdapter(this, ordersDo.arrSparesDos);
                lvSpareParts.setAdapter(pagerAdapter);
                mTotalQty = 0;
                mGrandTotal = 0;
                for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {

                    // Each lineAmount must be a numeric string, because it is parsed here outside
                    // any try. For example, lines of 2 and 3 units at "100.00" and "49.60" give a
                    // quantity of 5 and a grand total of 149.6 before rounding.
                    mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(i).QTY;
                    mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(i).lineAmount);

                }
                tvTotalItems.setText(ordersDo.arrSparesDos.size() + "");
                tvTotalQty.setText(mTotalQty + "");
                // Rounded to 0 places by StringUtils.roundDoubleValue for display only;
                // mGrandTotal keeps the full value.
                tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
            }
        }
        // The header back arrow gives the same exit prompt as onBackPressed, with the same tag
        // passed to showCustomDialog.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(LapseOrder_OrderSummary.this, getResources().getString(R.string.text_Alert),
                        "Do you want to exit without saving this order?",
                        getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No),
                        "ManagerNewLeadExit");

            }
        });
        tvSaveAndClose.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
        // ivAddMore is hidden above, and onClick has no case for its id, so a click on it does
        // nothing here.
        ivAddMore.setOnClickListener(this);


        // Places the summary inside the base screen's middle container, filling it in both
        // directions.
        llBaseMiddle.addView(rlOrderSummary, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSaveAndClose:

                // The button labelled "add more items" passes the same ordersDo, with any
                // quantities already edited, to AddMoreSparesActivity and finishes this screen.
                Intent intent = new Intent(LapseOrder_OrderSummary.this, AddMoreSparesActivity.class);
                intent.putExtra("object", ordersDo);
                intent.putExtra(JsonTags.IS_FM.name(), isFM);

                startActivity(intent);
                finish();


                break;
            case R.id.tvConfirmOrder:
                // Checks run in this order: a non-empty list, then network access, then the
                // copy-order date restamp, then per-line validation. Each failure shows its own
                // alert.
                if (ordersDo != null && ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                    if (NetworkUtility.isNetworkConnectionAvailable(LapseOrder_OrderSummary.this)) {
                        if (flag.equalsIgnoreCase("copypo")) {
                            ordersDo.OrderDate = CalendarUtils.getCurrentDate();
                        }
                        // Every line needs a non-zero quantity that is a multiple of its MOQ
                        for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {

                            // The first failing line stops the loop. For example, QTY 0 fails at
                            // once, and QTY 7 with MOQ 2 fails because no multiple of 2 equals 7.
                            if (ordersDo.arrSparesDos.get(i).QTY != 0 && isMultipleNumber(ordersDo.arrSparesDos.get(i).QTY, ordersDo.arrSparesDos.get(i).MOQ)) {
                                isFilled = false;
                            } else {
                                isFilled = true;
                                break;
                            }

                        }
                        if (!isFilled) {
                            // "Confirm" is matched case-insensitively against "confirm" inside
                            // showSuccessDialog, so this leads to the save call.
                            showSuccessDialog("Confirm");

                        } else {
                            showCustomDialog(LapseOrder_OrderSummary.this, getResources().getString(R.string.text_Alert), "Please enter at least one quantity in all fields or Your entered quantity is not a multiple of MOQ  ",
                                    getResources().getString(R.string.text_Ok), "", "");

                        }

                    } else {
                        showNoInternetDialog();
                    }
                } else {
                    showCustomDialog(LapseOrder_OrderSummary.this, getResources().getString(R.string.text_Alert), "Please add at least one spare part to place the order.",
                            getResources().getString(R.string.text_Ok), "", "");
                }

                break;

        }
    }

    /**
     * Builds a full-width confirmation popup that can't be cancelled by back or outside touches.
     * Only the "confirm" action saves on Yes. "save" only changes the title, and any other action
     * makes Yes just dismiss.
     */
    public void showSuccessDialog(final String action) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_order_confirmation);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);

        // For any other action, the title keeps whatever text the layout defines.
        if (action.equalsIgnoreCase("save")) {
            tvTitle.setText("Are you sure you want to save order ?");
        }


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (action.equalsIgnoreCase("")) {

                } else if (action.equalsIgnoreCase("confirm")) {

                    // Sends the order with id 0, the current timestamp, status "SU", and the item
                    // count, total quantity and unrounded grand total as strings. Dealer, company
                    // and user ids come from preferences and default to 0. The loader is shown
                    // only when the call returns true; dataRetreived hides it.
                    if (commonBL.saveNewSpareOrderNew(0, CalendarUtils.getCurrentTimeStamp(), ordersDo.OrderTypeCode, ordersDo.OrderDate, ordersDo.arrSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", ordersDo.VendorId, "SU", ordersDo.TransportType + "", ordersDo.arrSparesDos, ordersDo.ChasisNumber, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),ordersDo.isFM)) {
                        showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                    }
                }
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void dataRetreived(final Response response) {

        super.dataRetreived(response);
        switch (response.method) {
            case WS_SAVE_SPAREORDERS:
                if (!response.isError) {


                    arrSpareOrders = (ArrayList<OrdersDo>) response.data;
                    if (arrSpareOrders != null && arrSpareOrders.size() > 0) {

                        // An OrderId above 0 counts as a saved order. Status "SU" shows the
                        // placed-order text; any other status shows the saved-in-My-Orders text.
                        // Otherwise the server's Message is shown, with OK in the second button
                        // slot.
                        if (StringUtils.getInt(arrSpareOrders.get(0).OrderId) > 0) {

                            if (arrSpareOrders.get(0).OrderStatus.equalsIgnoreCase("SU")) {
                                showSuccessDialog1("confirm");
                            } else {
                                showSuccessDialog1("save");
                            }

                        } else {
                            showCustomDialog(LapseOrder_OrderSummary.this, getString(R.string.text_Alert), arrSpareOrders.get(0).Message,
                                    "", getString(R.string.text_Ok), "");
                        }
                    }

                    // When the returned list is null or empty, no dialog is shown and only the
                    // loader is hidden.
                    hideloader();
                }
                else {
                    hideloader();
                    // On error, response.data is cast to String and shown as the alert text.
                    showCustomDialog(LapseOrder_OrderSummary.this, getResources().getString(R.string.text_Alert), (String) response.data,
                            getString(R.string.text_Ok), "", "");
                }
                break;
        }
    }

    /**
     * Reuses the job-card success layout as an order receipt. The close icon and second button are
     * hidden, and the first button reads OK. It reads arrSpareOrders entry 0, so it is only called
     * from dataRetreived after that list is checked.
     */
    public void showSuccessDialog1(final String action) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        TextView tvProceedtonextStage = (TextView) dialog.findViewById(R.id.tvProceetonextStage);

        ivClose.setVisibility(View.INVISIBLE);
        tvTitle.setText("");
        tvPrint.setText(getString(R.string.text_Ok));
        tvProceedtonextStage.setVisibility(View.GONE);

        if (action != null && action.equalsIgnoreCase("confirm")) {

            // The placed-order text shows the purchase order number and the current outstanding
            // value from the server reply.
            tvDesc.setText("Your order number '" + arrSpareOrders.get(0).PurchaseOrderNo + "' has been placed successfully. Your Current outstanding is " + arrSpareOrders.get(0).currentOutstanding);


        } else {

            tvDesc.setText("Your order '" + arrSpareOrders.get(0).PurchaseOrderNo + "' has been saved in My Orders Section.");
        }

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // OK opens My Orders with flag "menu" after a placed order or "save" otherwise,
                // then finishes this screen.
                Intent intent = new Intent(LapseOrder_OrderSummary.this, Store_MyOrdersActivity.class);
                if (action != null && action.equalsIgnoreCase("confirm")) {
                    intent.putExtra("flag", "menu");
                } else {
                    intent.putExtra("flag", "save");
                }
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the list reference it is given, which is ordersDo.arrSparesDos, so quantity edits and
     * deletes change the order that is later saved. As an inner class, it writes to the activity's
     * total fields and labels.
     */
    public class CartPartsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;

        public CartPartsAdapter(Context context, final ArrayList<SparesDo> data) {
            arrSparesDoDO = data;
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            // Rows have no stable ids, so the position serves as the id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View rowView = null;
            // A new row is inflated on every call, and the passed-in view is not reused, so each
            // bind attaches fresh listeners to fresh views.
            rowView = inflater.inflate(R.layout.listitem_ordersummary, viewGroup, false);

            TextView tvPartNo = (TextView) rowView.findViewById(R.id.tvPartNo);
            TextView tvSupplierName = (TextView) rowView.findViewById(R.id.tvSupplierName);
            TextView tvPartDesc = (TextView) rowView.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) rowView.findViewById(R.id.tvNdp);
            TextView tvStockUnits = (TextView) rowView.findViewById(R.id.tvStockUnits);
            TextView tvMOQ = (TextView) rowView.findViewById(R.id.tvMOQ);

            TextView tvAddtoCart = (TextView) rowView.findViewById(R.id.tvAddtoCart);
            final TextView tvTotalAmount = (TextView) rowView.findViewById(R.id.tvTotalAmount);


            final ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);
            final ImageView ivPlus = (ImageView) rowView.findViewById(R.id.ivPlus);
            final ImageView ivMinus = (ImageView) rowView.findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) rowView.findViewById(R.id.etQuantity);
            ivDelete.setVisibility(View.VISIBLE);
            tvAddtoCart.setVisibility(View.GONE);

            // Any exception while binding, such as a non-numeric NDP or lineAmount, is printed,
            // and the row is returned partly filled.
            try {

                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits + " Units");
                tvMOQ.setText(arrSparesDoDO.get(position).MOQ + "");
                etQuantity.setText(arrSparesDoDO.get(position).QTY + "");
                tvTotalAmount.setText(arrSparesDoDO.get(position).lineAmount + "");


                // Binding a row recomputes the totals from the whole list, so the labels follow
                // the list after each redraw, including after a delete.
                mTotalQty = 0;
                mGrandTotal = 0;
                for (int i = 0; i < arrSparesDoDO.size(); i++) {

                    mTotalQty = mTotalQty + arrSparesDoDO.get(i).QTY;
                    mGrandTotal = mGrandTotal + Double.parseDouble(arrSparesDoDO.get(i).lineAmount);

                }
                tvTotalItems.setText(arrSparesDoDO.size() + "");
                tvTotalQty.setText(mTotalQty + "");
                tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");


                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion goes through a Yes/No dialog; the position captured here is the
                        // one removed.
                        showAlertDialog(arrSparesDoDO, position);

                    }
                });
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // Adds one MOQ step to the typed value, for example 4 with MOQ 2 gives
                            // 6. setText then fires the TextWatcher, which recomputes the line
                            // amount and the totals. An empty field is left alone.
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) + arrSparesDoDO.get(position).MOQ;
                            etQuantity.setText(arrSparesDoDO.get(position).QTY + "");
                            // Keeps the cursor at the end after the text is replaced.
                            etQuantity.setSelection(etQuantity.getText().length());
                        }

                    }
                });
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // Only steps down from values above 1 and above the MOQ; for example,
                            // 6 with MOQ 2 gives 4.
                            if (StringUtils.getInt(etQuantity.getText().toString()) > 1 && StringUtils.getInt(etQuantity.getText().toString()) > arrSparesDoDO.get(position).MOQ) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) - arrSparesDoDO.get(position).MOQ;
                                // As with plus, this setText re-enters afterTextChanged, which
                                // updates lineAmount and the totals.
                                etQuantity.setText(arrSparesDoDO.get(position).QTY + "");
                                etQuantity.setSelection(etQuantity.getText().length());
                            }
                        }
                    }
                });

                // Only afterTextChanged does work; it runs for typed input and for every setText
                // from the plus and minus buttons.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Three cases follow. Text other than empty or "0" that parses to at most
                        // 1000 is accepted. Larger values are reset to the MOQ. "0" and an empty
                        // field both set the quantity to 0 with a 0.00 amount.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            if ((!etQuantity.getText().toString().equalsIgnoreCase("0"))) {
                                if (StringUtils.getInt(etQuantity.getText().toString()) <= 1000) {
                                    arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                                    double firstVal = arrSparesDoDO.get(position).QTY;
                                    // NDP must parse as a double; if it doesn't, the exception
                                    // escapes this listener, because the adapter's try only covers
                                    // binding.
                                    double secondVal = Double.parseDouble(arrSparesDoDO.get(position).NDP);

                                    double totalPrice = firstVal * secondVal;
                                    totalPrice = Double.parseDouble(totalPrice + "");
                                    // For example, quantity 12 with NDP "35.5" gives "426.00". The
                                    // value is formatted with Locale.US so the decimal point is a
                                    // dot, and it is stored back as lineAmount so the totals loop
                                    // can parse it.
                                    tvTotalAmount.setText(String.format(Locale.US, "%.2f", totalPrice) + "");
                                    arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();

                                } else {


                                    // Writing the MOQ back re-enters this watcher with that value,
                                    // which then goes through the accept branch if the MOQ is
                                    // between 1 and 1000.
                                    etQuantity.setText(arrSparesDoDO.get(position).MOQ + "");
                                    etQuantity.setSelection(etQuantity.getText().length());
                                    ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert), "Your entered quantity should be less than 1000 or multiple of MOQ",
                                            mContext.getResources().getString(R.string.text_Ok), "", "");
                                }
                            } else {


                                // A typed "0" is kept as quantity 0 with a 0.00 amount; the
                                // confirm check later rejects the line.
                                arrSparesDoDO.get(position).QTY = 0;
                                double firstVal = arrSparesDoDO.get(position).QTY;
                                double secondVal = Double.parseDouble(arrSparesDoDO.get(position).NDP);


                                double totalPrice = firstVal * secondVal;
                                totalPrice = Double.parseDouble(totalPrice + "");
                                tvTotalAmount.setText(String.format(Locale.US, "%.2f", totalPrice) + "");
                                arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();
                            }
                        } else {


                            // A cleared field is treated as quantity 0, so the grand total drops
                            // this line until a value is entered.
                            arrSparesDoDO.get(position).QTY = 0;
                            double firstVal = arrSparesDoDO.get(position).QTY;
                            double secondVal = Double.parseDouble(arrSparesDoDO.get(position).NDP);


                            double totalPrice = firstVal * secondVal;
                            totalPrice = Double.parseDouble(totalPrice + "");
                            tvTotalAmount.setText(String.format(Locale.US, "%.2f", totalPrice) + "");
                            arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();
                        }






                        // Recomputed after every edit in any of the cases above, so the labels and
                        // the totals sent on save follow the latest text.
                        mTotalQty = 0;
                        mGrandTotal = 0;
                        for (int i = 0; i < arrSparesDoDO.size(); i++) {

                            mTotalQty = mTotalQty + arrSparesDoDO.get(i).QTY;
                            mGrandTotal = mGrandTotal + Double.parseDouble(arrSparesDoDO.get(i).lineAmount);

                        }
                        tvTotalItems.setText(arrSparesDoDO.size() + "");
                        tvTotalQty.setText(mTotalQty + "");
                        tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");

                    }


                });

            } catch (Exception e) {

                e.printStackTrace();

            }
            return rowView;
        }

        public class ViewHolder {
            TextView tvPartNo, tvDesc, tvNdp, tvStockUnits, tvMOQ, tvAddtoCart, tvTotalAmount, tvSupplierName;
            ImageView ivDelete, ivMinus, ivPlus;
            EditText etQuantity;

        }
    }

    /**
     * Reuses the job-card success layout as a Yes/No prompt, with the tick and close icons hidden
     * and its two buttons relabelled.
     */
    public void showAlertDialog(final ArrayList<SparesDo> arrSparesDoDO, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvProceedtonextStage = (TextView) dialog.findViewById(R.id.tvProceetonextStage);
        ivClose.setVisibility(View.INVISIBLE);
        ivTick.setVisibility(View.GONE);
        tvTitle.setText("");
        tvProceedtonextStage.setText("No");
        tvPrint.setText("YES");


        tvDesc.setText("Are you sure,you want to delete this part.");

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes by the position captured when the row was bound, then sums the remaining
                // lines again. Deleting the last line leaves zero totals, and confirm then shows
                // the empty-order alert.
                arrSparesDoDO.remove(position);

                mTotalQty = 0;
                mGrandTotal = 0;
                for (int i = 0; i < arrSparesDoDO.size(); i++) {

                    mTotalQty = mTotalQty + arrSparesDoDO.get(i).QTY;
                    mGrandTotal = mGrandTotal + Double.parseDouble(arrSparesDoDO.get(i).lineAmount);

                }
                tvTotalItems.setText(arrSparesDoDO.size() + "");
                tvTotalQty.setText(mTotalQty + "");
                tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");


                dialog.dismiss();
                // Redrawing rebinds every row, so the positions captured by the listeners match
                // the shortened list again.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        tvProceedtonextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the prompt, and the list stays unchanged.
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showCustomDialog(LapseOrder_OrderSummary.this, getResources().getString(R.string.text_Alert),
                "Do you want to exit without saving this order?",
                getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No),
                "ManagerNewLeadExit");

    }


    // True when d1 equals multiple * i for some i in [0, 1000]
    public boolean isMultipleNumber(final int d1,final int multiple) {

        boolean isMulitple = false;

        // For example, d1 24 with multiple 6 matches at i = 4. With multiple 0 only a quantity of
        // 0 matches, and the caller already rejects 0, so a zero MOQ always fails. Quantities above
        // 1000 × multiple never match.
        for(int i=0;i<=1000;i++){
            // Scans the multiples 0, multiple, 2 × multiple and so on up to 1000 × multiple. For
            // example, d1 5 with multiple 2 checks all 1001 values and returns false.
            if(d1==multiple* i){
                isMulitple =true;
                break;
            }else{
                isMulitple =false;
            }
        }

        return isMulitple;
    }

}
