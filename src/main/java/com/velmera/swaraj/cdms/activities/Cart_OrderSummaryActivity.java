/*
 * Shows the parts of a spare order passed in by intent, lets the user change quantities or delete
 * rows, and sends the order to be saved or confirmed. initialize reads the OrdersDo, sets each
 * part's TaxableValue from QTY times CalculatedNDP and works out the first totals.
 * CartPartsAdapter then edits those same SparesDo objects in place through its quantity field and
 * its plus, minus and delete controls, and each change recomputes the shared fields mTotalQty,
 * mGrandTotal and mTaxableAmount. The save and confirm buttons check the network and each quantity
 * against MOQ, and then showSuccessDialog calls CommonBL.saveNewSpareOrderNew with those totals.
 * dataRetreived takes the WS_SAVE_SPAREORDERS result, and showSuccessDialog1 reports it, sets the
 * refresh preference and closes the screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.FeatureTogglingModel;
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
 * The activity is the click listener for the save, confirm and add-more controls, and the
 * DataListener whose dataRetreived handles the result of a save started through commonBL.
 */
public class Cart_OrderSummaryActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Read from the IS_FM extra and false when that extra is absent. It changes the wording of the
     * saved-order message and is sent with every save. It is passed on to NewSpareOrderActivity
     * only if this screen received it.
     */
    boolean isFM = false;
    /**
     * Created only when the incoming order has at least one part. The delete dialog calls
     * notifyDataSetChanged on it, so the rows are redrawn from the edited list.
     */
    CartPartsAdapter pagerAdapter;
    /**
     * Parts of the save response. showSuccessDialog1 reads its first element for the order number
     * and the outstanding amount, so it must hold at least one entry before that dialog opens.
     */
    private ArrayList<OrdersDo> arrSpareOrders;
    /**
     * Result of the last quantity check. It becomes true as soon as one part has QTY 0 or a QTY
     * that is not a multiple of its MOQ, and it ends false only when every part passed.
     */
    private boolean isFilled = false;
    private RelativeLayout rlOrderSummary;
    private ArrayList<SparesDo> arrSelectedSpares;
    /**
     * Running totals shared by initialize, the row editors and the delete dialog. Each of these
     * zeroes the totals and rebuilds them from the whole list. mGrandTotal sums TaxableValue (QTY
     * times CalculatedNDP) and mTaxableAmount sums lineAmount (QTY times NDP). mTotalQty and the
     * unrounded mGrandTotal are sent to the server as strings.
     */
    private int mTotalQty = 0;
    private double mGrandTotal = 0;
    private double mTaxableAmount = 0;
    private TextView tvTotalItems, tvTotalQty, tvGrandTotal, tvSaveAndClose, tvConfirmOrder, tvOrderType, tvOrderDate, tvChassisNo, tvTaxableAmount;
    private ListView lvSpareParts;
    private CommonBL commonBL;
    private Preferences preferences;
    private OrdersDo ordersDo;
    /**
     * Mode taken from the flag extra, and empty when that extra is absent. The code tests for
     * copypo, edit, addmore and editaddmore. When saving, edit and editaddmore send the existing
     * OrderId, and every other value sends 0.
     */
    private String flag = "";
    private LinearLayout llTOF;
    /**
     * Builds the arrow-header screen and reads the order, mode and FM extras. It then fills the
     * TOF row and the parts list and computes the first totals, all before any row can be edited.
     */
    @Override
    public void initialize() {
        // Hide base header...
        llBaseHeader.setVisibility(View.GONE);

        // Show arrow header...
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_cart_ordersummary));

        // hide base menu...
        llFloatingMenu.setVisibility(View.GONE);

        ivNotification.setVisibility(View.GONE);

        ivNotificationArrow.setVisibility(View.GONE);

        // The add-more icon is shown here and handled in onClick under ivAddMore.
        ivAddMore.setVisibility(View.VISIBLE);

        // Disable drawer on this activity...
        setDrawerEnabled(false);

        // Inflated without a parent. It is attached to llBaseMiddle only at the end of this
        // method, at full width and height.
        rlOrderSummary = (RelativeLayout) inflater.inflate(R.layout.activity_ordersummary, null);

        lvSpareParts = (ListView) rlOrderSummary.findViewById(R.id.lvSpareParts);
        tvTotalItems = (TextView) rlOrderSummary.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlOrderSummary.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlOrderSummary.findViewById(R.id.tvGrandTotal);
        tvSaveAndClose = (TextView) rlOrderSummary.findViewById(R.id.tvSaveAndClose);
        tvConfirmOrder = (TextView) rlOrderSummary.findViewById(R.id.tvConfirmOrder);

        tvOrderType = (TextView) rlOrderSummary.findViewById(R.id.tvOrderType);
        tvOrderDate = (TextView) rlOrderSummary.findViewById(R.id.tvOrderDate);
        tvChassisNo = (TextView) rlOrderSummary.findViewById(R.id.tvChassisNo);
        llTOF = (LinearLayout) rlOrderSummary.findViewById(R.id.llTOF);
        tvTaxableAmount = (TextView) rlOrderSummary.findViewById(R.id.tvTaxableAmount);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The order arrives under the key Object. Without it ordersDo stays null, so the TOF row,
        // the list and the totals keep their layout state, and save and confirm show the
        // add-a-part alert.
        if (getIntent().hasExtra("Object")) {
            ordersDo = (OrdersDo) getIntent().getExtras().get("Object");
        }

        // getStringExtra can return null when the extra is present without a string value. For
        // that reason the add-more and save code test flag for null before comparing it.
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
            isFM = getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());
        }

        if (ordersDo != null) {
            tvOrderType.setText(ordersDo.OrderTypeName);
            // Order type codes 005 and 008 show the TOF row with the order date and chassis
            // number, and any other code hides it. OrderTypeCode must be non-null here, because
            // equalsIgnoreCase is called on it.
            if (ordersDo.OrderTypeCode.equalsIgnoreCase("005") || ordersDo.OrderTypeCode.equalsIgnoreCase("008")) {
                llTOF.setVisibility(View.VISIBLE);
                tvOrderDate.setText(ordersDo.OrderDate);
                tvChassisNo.setText(ordersDo.ChasisNumber);
            } else {
                llTOF.setVisibility(View.GONE);
            }
        }

        // Totals are computed only when the order has at least one part. With an empty list the
        // ListView gets no adapter, and the footer keeps its layout text.
        if (ordersDo != null && ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
            pagerAdapter = new CartPartsAdapter(this, ordersDo.arrSparesDos);
            lvSpareParts.setAdapter(pagerAdapter);
            mTotalQty = 0;
            mGrandTotal = 0;
            mTaxableAmount = 0;

            // Each part's TaxableValue is rebuilt from QTY and CalculatedNDP, while lineAmount is
            // used as it arrived. Example: QTY 3 and CalculatedNDP 120.5 give TaxableValue 361.5,
            // which is added to mGrandTotal, and a stored lineAmount of 450.00 adds 450 to
            // mTaxableAmount. Both strings must parse as doubles, because no parse error is caught
            // in this loop.
            for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
                mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(i).QTY;
                double qty = ordersDo.arrSparesDos.get(i).QTY;
                double value = Double.parseDouble(ordersDo.arrSparesDos.get(i).CalculatedNDP);

                double lineAmount = qty * value;
                // Converting to a string and parsing it back gives the same double, so
                // taxableValue equals lineAmount.
                double taxableValue = Double.parseDouble(lineAmount + "");
                ordersDo.arrSparesDos.get(i).TaxableValue = String.valueOf(taxableValue);
                mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(i).TaxableValue);
                mTaxableAmount = mTaxableAmount + Double.parseDouble(ordersDo.arrSparesDos.get(i).lineAmount);

            }

            // Total items is the number of parts, not their quantity. For example, three parts
            // with quantities 4, 4 and 8 show 3 items and 16 units.
            tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
            tvTotalQty.setText("" + mTotalQty);
            tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
            tvTaxableAmount.setText(String.valueOf(StringUtils.roundDoubleValue(mTaxableAmount, 0)));
        }


        // The arrow-back button asks the same exit question with the same tag as onBackPressed, so
        // both ways out of the screen behave alike.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(Cart_OrderSummaryActivity.this,
                        getResources().getString(R.string.text_Alert),
                        "Do you want to exit without saving this order?",
                        getResources().getString(R.string.text_Yes),
                        getResources().getString(R.string.text_No),
                        "ManagerNewLeadExit");
            }
        });

        // All three controls share onClick, which tells them apart by view id.
        tvSaveAndClose.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
        ivAddMore.setOnClickListener(this);

        llBaseMiddle.addView(rlOrderSummary, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Save and confirm run the same checks in the same order: first a non-empty order, then the
     * network, then each part's quantity. They differ only in the dialog type they pass on, which
     * later picks status RU or SU.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvSaveAndClose:

                // An order with no parts is refused before the network is checked, so this message
                // takes priority over the no-internet dialog.
                if (ordersDo != null && ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                    if (NetworkUtility.isNetworkConnectionAvailable(Cart_OrderSummaryActivity.this)) {
                        if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                            // With the copypo flag, the order date is replaced by the current date
                            // before the quantity check and before any request is sent.
                            if (flag.equalsIgnoreCase("copypo")) {
                                ordersDo.OrderDate = CalendarUtils.getCurrentDate();

                            }

                            // isFilled is set false after each passing part and left true at the
                            // first failing part, so its final value covers the whole list.
                            // Example: with MOQ 4 and quantities 8 and 6, the 8 passes, the 6
                            // fails, and the loop breaks with isFilled true.
                            for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {

                                if (ordersDo.arrSparesDos.get(i).QTY == 0 || !isMultipleNumber(ordersDo.arrSparesDos.get(i).QTY, ordersDo.arrSparesDos.get(i).MOQ)) {
                                    isFilled = true;
                                    break;
                                }
                                isFilled = false;
                            }
                        }
                        // Only a list in which every part passed reaches the save confirmation.
                        // Nothing is sent until the user taps Yes in that dialog.
                        if (isFilled == false) {
                            showSuccessDialog("save");
                        } else {
                            showCustomDialog(Cart_OrderSummaryActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Please enter atleast one quantity in all fields or Your entered quantity is not multiples of MOQ  ",
                                    getResources().getString(R.string.text_Ok),
                                    "", "");
                        }
                    } else {
                        showNoInternetDialog();
                    }
                } else {
                    showCustomDialog(Cart_OrderSummaryActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please add atleast one spare part to place the order.",
                            getResources().getString(R.string.text_Ok),
                            "", "");
                }

                break;

            // The type Confirm is matched case-insensitively against confirm in showSuccessDialog,
            // which selects status SU.
            case R.id.tvConfirmOrder:

                if (ordersDo != null && ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                    if (NetworkUtility.isNetworkConnectionAvailable(Cart_OrderSummaryActivity.this)) {
                        if (flag.equalsIgnoreCase("copypo")) {
                            ordersDo.OrderDate = CalendarUtils.getCurrentDate();
                        }

                        // Same rule as the save path: any part with QTY 0, or with a QTY that is
                        // not a multiple of its MOQ, stops the confirmation.
                        for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {

                            if (ordersDo.arrSparesDos.get(i).QTY == 0 || !isMultipleNumber(ordersDo.arrSparesDos.get(i).QTY, ordersDo.arrSparesDos.get(i).MOQ)) {
                                isFilled = true;
                                break;
                            }
                            isFilled = false;
                        }

                        if (isFilled == false) {
                            showSuccessDialog("Confirm");
                        } else {
                            showCustomDialog(Cart_OrderSummaryActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Please enter atleast one quantity in all fields or Your entered quantity is not a multiple of MOQ  ",
                                    getResources().getString(R.string.text_Ok),
                                    "", "");
                        }

                    } else {
                        showNoInternetDialog();
                    }
                } else {
                    showCustomDialog(Cart_OrderSummaryActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please add atleast one spare part to place the order.",
                            getResources().getString(R.string.text_Ok),
                            "", "");
                }

                break;

            case R.id.ivAddMore:
                // A stored FEATURE_MODEL is required. Without it the user sees the
                // order-under-process message and stays on this screen.
                if (preferences.getPreferenceObject(Cart_OrderSummaryActivity.this, Preferences.FEATURE_MODEL) != null) {
                    FeatureTogglingModel featureTogglingModel = (FeatureTogglingModel) preferences.getPreferenceObject(Cart_OrderSummaryActivity.this,
                            Preferences.FEATURE_MODEL);
                    // If spare orders are switched off in the model, the model's own disable
                    // message is shown instead of opening the next screen.
                    if (featureTogglingModel.isSpareOrderEnabled()) {
                        if (flag != null) {
                            // The mode changes before the hand-over. Empty or copypo becomes
                            // addmore, and the order is dated today. edit becomes editaddmore,
                            // which showSuccessDialog still treats like edit when choosing the
                            // OrderId. Any other value, such as addmore, is passed on unchanged.
                            if (flag.equalsIgnoreCase("") || flag.equalsIgnoreCase("copypo")) {
                                flag = "addmore";
                                if (ordersDo != null) {
                                    ordersDo.OrderDate = CalendarUtils.getCurrentDate();
                                }
                            } else if(flag.equalsIgnoreCase("edit")){
                                flag = "editaddmore";
                            }
                        }
                        // The order, including any edits made here, goes to NewSpareOrderActivity
                        // under the key object together with the flag. This screen then finishes
                        // instead of staying on the back stack.
                        Intent intent = new Intent(Cart_OrderSummaryActivity.this, NewSpareOrderActivity.class);
                        intent.putExtra("flag", flag);
                        intent.putExtra("object", ordersDo);
                        if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
                            intent.putExtra(JsonTags.IS_FM.name(), isFM);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        showCustomDialog(Cart_OrderSummaryActivity.this, getString(R.string.ALERT),
                                featureTogglingModel.getSpareOrderDisableMsg(),
                                getResources().getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(Cart_OrderSummaryActivity.this,
                            getString(R.string.ALERT), getResources().getString(R.string.MSG_ORDER_UNDER_PROCESS),
                            getResources().getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Asks for a final yes before sending. type is save or Confirm, and only save changes the
     * title, so Confirm keeps the layout's own title. The dialog cannot be cancelled by the back
     * key or by an outside touch, so the user must tap one of its buttons.
     */
    public void showSuccessDialog(final String type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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

        if (type.equalsIgnoreCase("save")) {
            tvTitle.setText("Are you sure you want to save order ?");
        }


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // "SU" submits the order, "RU" only saves it
                if (!type.equalsIgnoreCase("") && type.equalsIgnoreCase("confirm")) {

                    // With a null flag no request is sent. For edit and editaddmore the existing
                    // OrderId goes to the server, and for every other flag 0 is sent.
                    if (flag != null) {
                        if (flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("editaddmore")) {

                            // StringUtils.getInt turns OrderId into the id to update, for example
                            // 57 from the text 57. Counts and totals travel as strings: the number
                            // of parts, mTotalQty and the unrounded mGrandTotal. The loader is
                            // shown only when the call returns true, and dataRetreived hides it.
                            if (commonBL.saveNewSpareOrderNew(StringUtils.getInt(ordersDo.OrderId), CalendarUtils.getCurrentTimeStamp(), ordersDo.OrderTypeCode,
                                    ordersDo.OrderDate, "" + ordersDo.arrSparesDos.size(), "" + mTotalQty,
                                    "" + mGrandTotal, ordersDo.VendorId, "SU", "" + ordersDo.TransportType,
                                    ordersDo.arrSparesDos, ordersDo.ChasisNumber, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                            }
                        } else {

                            if (commonBL.saveNewSpareOrderNew(0, CalendarUtils.getCurrentTimeStamp(), ordersDo.OrderTypeCode,
                                    ordersDo.OrderDate, "" + ordersDo.arrSparesDos.size(), "" + mTotalQty,
                                    "" + mGrandTotal, ordersDo.VendorId, "SU", "" + ordersDo.TransportType,
                                    ordersDo.arrSparesDos, ordersDo.ChasisNumber, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                            }
                        }
                    }
                } else if (type.equalsIgnoreCase("save")) {
                    // Save makes the same choice of order id as confirm, but sends status RU.
                    if (flag != null) {
                        if (flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("editaddmore")) {

                            if (commonBL.saveNewSpareOrderNew(StringUtils.getInt(ordersDo.OrderId), CalendarUtils.getCurrentTimeStamp(), ordersDo.OrderTypeCode,
                                    ordersDo.OrderDate, "" + ordersDo.arrSparesDos.size(), "" + mTotalQty,
                                    "" + mGrandTotal, ordersDo.VendorId, "RU", "" + ordersDo.TransportType,
                                    ordersDo.arrSparesDos, ordersDo.ChasisNumber, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                            }
                        } else {

                            if (commonBL.saveNewSpareOrderNew(0, CalendarUtils.getCurrentTimeStamp(), ordersDo.OrderTypeCode,
                                    ordersDo.OrderDate, "" + ordersDo.arrSparesDos.size(), "" + mTotalQty,
                                    "" + mGrandTotal, ordersDo.VendorId, "RU", "" + ordersDo.TransportType,
                                    ordersDo.arrSparesDos, ordersDo.ChasisNumber, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                            }
                        }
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

    /**
     * Passes the response to BaseActivity first, then handles only the save result. Every other
     * method falls through to default.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {

            case WS_SAVE_SPAREORDERS:
                if (!response.isError) {
                    // For this method the response data is a list of OrdersDo, and the cast is
                    // unchecked.
                    arrSpareOrders = (ArrayList<OrdersDo>) response.data;
                    if (arrSpareOrders != null && arrSpareOrders.size() > 0) {
                        // A positive OrderId in the first element means the order was stored. Its
                        // OrderStatus, not the button that was pressed, picks the message: SU
                        // gives the placed text and any other status gives the saved text.
                        // Otherwise the returned Message is shown, with OK as the second button
                        // label.
                        if (StringUtils.getInt(arrSpareOrders.get(0).OrderId) > 0) {
                            if (arrSpareOrders.get(0).OrderStatus.equalsIgnoreCase("SU")) {
                                showSuccessDialog1("confirm");
                            } else {
                                showSuccessDialog1("save");
                            }
                        } else {
                            showCustomDialog(this, getString(R.string.ALERT), arrSpareOrders.get(0).Message,
                                    "", getString(R.string.OK), "");
                        }
                    }
                    // The loader is hidden whether or not the list had entries, and an empty list
                    // shows no dialog.
                    hideloader();
                } else {
                    // On error the response data holds the message text, which is shown as it is.
                    hideloader();
                    showCustomDialog(this,
                            getResources().getString(R.string.text_Alert),
                            (String) response.data,
                            getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports a finished save using the job-card success layout. The close icon is hidden, the
     * title is cleared, the print button is relabelled OK and the next-stage button is hidden.
     */
    public void showSuccessDialog1(String type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
        TextView tvProceedToNextStage = (TextView) dialog.findViewById(R.id.tvProceetonextStage);

        ivClose.setVisibility(View.INVISIBLE);
        tvTitle.setText("");
        tvPrint.setText(getString(R.string.OK));
        tvProceedToNextStage.setVisibility(View.GONE);

        // Both texts read the first element of arrSpareOrders. The confirm text adds the current
        // outstanding amount. The save text names My FM Orders when isFM is true and My Orders
        // otherwise.
        if (type != null && type.equalsIgnoreCase("confirm")) {
            tvDesc.setText("Your order number '" + arrSpareOrders.get(0).PurchaseOrderNo + "' " + "has been placed successfully. Your Current outstanding is " + arrSpareOrders.get(0).currentOutstanding);
        } else {
            tvDesc.setText("Your order '" + arrSpareOrders.get(0).PurchaseOrderNo + "' has been saved in My "+ (isFM ? "FM " : "")  +"Orders Section.");
        }

        // OK sets the REFRESH preference to true and closes this screen. Because the close icon is
        // hidden and the dialog cannot be cancelled, this button is its only way out.
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                preferences.saveBooleanInPreference(Extras.REFRESH.name(), true);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Confirms deleting one part. The list passed in is the adapter's list, which is the same
     * object as ordersDo.arrSparesDos, so a removal changes both the rows shown and what is later
     * saved.
     */
    public void showAlertDialog(final ArrayList<SparesDo> arrPartType, final int position) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
        // The layout's print and next-stage buttons are reused as Yes and No.
        TextView tvYes = (TextView) dialog.findViewById(R.id.tvPrint);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvProceetonextStage);

        ivClose.setVisibility(View.INVISIBLE);
        ivTick.setVisibility(View.GONE);
        tvTitle.setText("");
        tvNo.setText("No");
        tvYes.setText("YES");
        tvDesc.setText("Are you sure,you want to delete this part.");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the row's index at the time the row was drawn. notifyDataSetChanged
                // at the end redraws every row, so later deletes use the new indexes.
                arrPartType.remove(position);

                // Totals are rebuilt from the remaining parts. Example: removing a part with
                // TaxableValue 361.5 from a total of 861.5 leaves 500. When the last part is
                // removed all three totals become 0, and save and confirm then show the add-a-part
                // alert.
                mTotalQty = 0;
                mGrandTotal = 0;
                mTaxableAmount = 0;

                for (int i = 0; i < arrPartType.size(); i++) {
                    mTotalQty = mTotalQty + arrPartType.get(i).QTY;
                    mGrandTotal = mGrandTotal + Double.parseDouble(arrPartType.get(i).TaxableValue);
                    mTaxableAmount = mTaxableAmount + Double.parseDouble(arrPartType.get(i).lineAmount);
                }

                tvTotalItems.setText("" + arrPartType.size());
                tvTotalQty.setText("" + mTotalQty);
                tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                tvTaxableAmount.setText(String.valueOf(StringUtils.roundDoubleValue(mTaxableAmount, 0)));
                dialog.dismiss();
                pagerAdapter.notifyDataSetChanged();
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

    /**
     * Lists the order's parts for editing. Each row writes QTY, lineAmount and TaxableValue
     * straight into the SparesDo at its position, and those objects are what a save sends.
     */
    public class CartPartsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;

        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrSparesDoDO) {
            this.arrSparesDoDO = arrSparesDoDO;
            this.mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the live list, so removals appear as soon as notifyDataSetChanged is called.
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

        /**
         * Inflates a new row on every call and does not reuse convertView. As a result, each row
         * gets fresh listeners bound to its own position and its own quantity field.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View rowView = inflater.inflate(R.layout.listitem_ordersummary, parent, false);

            TextView tvPartNo = (TextView) rowView.findViewById(R.id.tvPartNo);
            TextView tvSupplierName = (TextView) rowView.findViewById(R.id.tvSupplierName);
            TextView tvDesc = (TextView) rowView.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) rowView.findViewById(R.id.tvNdp);
            TextView tvStockUnits = (TextView) rowView.findViewById(R.id.tvStockUnits);
            TextView tvMOQ = (TextView) rowView.findViewById(R.id.tvMOQ);
            TextView tvAddtoCart = (TextView) rowView.findViewById(R.id.tvAddtoCart);
            final TextView tvTotalAmount = (TextView) rowView.findViewById(R.id.tvTotalAmount);
            ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);
            ImageView ivPlus = (ImageView) rowView.findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) rowView.findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) rowView.findViewById(R.id.etQuantity);

            ivDelete.setVisibility(View.VISIBLE);
            tvAddtoCart.setVisibility(View.GONE);

            // The try covers only the building of the row. The click and text callbacks run later,
            // outside it.
            try {

                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits + " Units");
                tvMOQ.setText(arrSparesDoDO.get(position).MOQ + "");

                // For the order type named Tractor off Field, the field shows MinOrderQty and
                // cannot be edited, and plus and minus are hidden. QTY itself is not changed here.
                if(ordersDo != null && ordersDo.OrderTypeName.equals("Tractor off Field")) {
                    etQuantity.setText(arrSparesDoDO.get(position).MinOrderQty + "");
                    etQuantity.setEnabled(false);
                    ivPlus.setVisibility(View.GONE);
                    ivMinus.setVisibility(View.GONE);
                }else{
                    etQuantity.setText(arrSparesDoDO.get(position).QTY + "");
                    etQuantity.setEnabled(true);
                    ivPlus.setVisibility(View.VISIBLE);
                    ivMinus.setVisibility(View.VISIBLE);
                }

                // The row shows the stored lineAmount, which is QTY times NDP once the quantity
                // has been edited.
                tvTotalAmount.setText(arrSparesDoDO.get(position).lineAmount + "");

                // Each drawn row rebuilds the shared totals from the whole list, but only the item
                // count and the quantity are shown here. The money totals are shown by initialize,
                // the watcher and the delete dialog.
                mTotalQty = 0;
                mGrandTotal = 0;
                mTaxableAmount = 0;

                for (int i=0; i<arrSparesDoDO.size() ; i++) {
                    mTotalQty = mTotalQty + arrSparesDoDO.get(i).QTY;
                    mGrandTotal = mGrandTotal + Double.parseDouble(arrSparesDoDO.get(i).TaxableValue);
                    mTaxableAmount = mTaxableAmount + Double.parseDouble(arrSparesDoDO.get(i).lineAmount);
                }

                tvTotalItems.setText("" + arrSparesDoDO.size());
                tvTotalQty.setText("" + mTotalQty);

                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the adapter's own list and this row's position to the delete
                        // dialog.
                        showAlertDialog(arrSparesDoDO, position);
                    }
                });
                ivPlus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // Adds one MOQ to the typed value, so 8 with MOQ 4 gives 12. Setting
                            // the text fires the watcher, which checks the limit and recomputes
                            // the line and the totals. An empty field does nothing.
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) + arrSparesDoDO.get(position).MOQ;

                            etQuantity.setText(arrSparesDoDO.get(position).QTY + "");
                            etQuantity.setSelection(etQuantity.getText().length());
                        }
                    }
                });

                ivMinus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // Lowers the value by one MOQ only while the typed value is above
                            // MinOrderQty. Example: 12 with MOQ 4 and MinOrderQty 4 gives 8, then
                            // 4, and after that no change.
                            if (StringUtils.getInt(etQuantity.getText().toString()) > arrSparesDoDO.get(position).MinOrderQty) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) - arrSparesDoDO.get(position).MOQ;

                                etQuantity.setText(arrSparesDoDO.get(position).QTY + "");
                                etQuantity.setSelection(etQuantity.getText().length());
                            }
                        }
                    }
                });

                // Added after the row's first text is set, so filling the row does not run this
                // watcher. Later typing and the plus and minus buttons do.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Empty or 0 sets QTY to 0 and both amounts to zero. Any other value is
                        // kept only when it is at most 1000 and at least MOQ. The multiple-of-MOQ
                        // rule is checked later, by save and confirm.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {

                            if (StringUtils.getInt(etQuantity.getText().toString()) <= 1000 && Integer.parseInt(etQuantity.getText().toString()) >= arrSparesDoDO.get(position).MOQ) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());

                                double qty = arrSparesDoDO.get(position).QTY;
                                // The line amount shown uses NDP, while TaxableValue uses
                                // CalculatedNDP. Example: QTY 5, NDP 100 and CalculatedNDP 84.75
                                // give lineAmount 500.00 and TaxableValue 423.75.
                                double value = Double.parseDouble(arrSparesDoDO.get(position).NDP);
                                double lineAmount = qty * value;

                                tvTotalAmount.setText("" + String.format(Locale.US, "%.2f", lineAmount));

                                // lineAmount is stored as the two-decimal text taken from the
                                // view. Locale.US keeps a dot as the decimal separator, so
                                // parseDouble can read the value back when totals are rebuilt.
                                arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();

                                double quat = arrSparesDoDO.get(position).QTY;
                                double calculatedNDP = Double.parseDouble(arrSparesDoDO.get(position).CalculatedNDP);

                                double totalAmount = quat * calculatedNDP;
                                double taxableValue = Double.parseDouble(totalAmount + "");

                                arrSparesDoDO.get(position).TaxableValue = String.valueOf(taxableValue);

                            } else {
                                // A rejected value is replaced by MOQ. That fires this watcher
                                // again and stores MOQ as QTY, so typing 1500 with MOQ 4 leaves 4.
                                etQuantity.setText(arrSparesDoDO.get(position).MOQ + "");
                                etQuantity.setSelection(etQuantity.getText().length());

                                ((BaseActivity) mContext).showCustomDialog(mContext,
                                        mContext.getResources().getString(R.string.text_Alert),
                                        "Your entered quantity should be less than 1000 or multiple of MOQ",
                                        mContext.getResources().getString(R.string.text_Ok),
                                        "", "");
                            }

                        } else {
                            // A cleared field counts as quantity 0, which save and confirm later
                            // reject.
                            arrSparesDoDO.get(position).QTY = 0;

                            double qty = arrSparesDoDO.get(position).QTY;
                            double value = Double.parseDouble(arrSparesDoDO.get(position).NDP);
                            double lineAmount = qty * value;

                            tvTotalAmount.setText("" + String.format(Locale.US, "%.2f", lineAmount));

                            arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();

                            double quat = arrSparesDoDO.get(position).QTY;
                            double calculatedNDP = Double.parseDouble(arrSparesDoDO.get(position).CalculatedNDP);

                            double totalAmount = quat * calculatedNDP;
                            double taxableValue = Double.parseDouble(totalAmount + "");

                            arrSparesDoDO.get(position).TaxableValue = String.valueOf(taxableValue);

                        }

                        // Totals are rebuilt after every change, so the footer matches the list.
                        mTotalQty = 0;
                        mGrandTotal = 0;
                        mTaxableAmount = 0;

                        for (int i = 0; i < arrSparesDoDO.size(); i++) {
                            mTotalQty = mTotalQty + arrSparesDoDO.get(i).QTY;
                            mGrandTotal = mGrandTotal + Double.parseDouble(arrSparesDoDO.get(i).TaxableValue);
                            mTaxableAmount = mTaxableAmount + Double.parseDouble(arrSparesDoDO.get(i).lineAmount);
                        }

                        tvTotalItems.setText("" + arrSparesDoDO.size());
                        tvTotalQty.setText("" + mTotalQty);
                        tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                        tvTaxableAmount.setText(String.valueOf(StringUtils.roundDoubleValue(mTaxableAmount, 0)));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }

        public class ViewHolder {

            TextView tvPartNo, tvDesc, tvNdp, tvStockUnits, tvMOQ, tvAddtoCart, tvSupplierName, tvTotalAmount;
            ImageView ivDelete, ivPlus, ivMinus;
            EditText etQuantity;
        }
    }

    /**
     * The back key does not close the screen directly. It raises the same exit prompt as the
     * arrow-back button.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(Cart_OrderSummaryActivity.this,
                getResources().getString(R.string.text_Alert),
                "Do you want to exit without saving this order?",
                getResources().getString(R.string.text_Yes),
                getResources().getString(R.string.text_No),
                "ManagerNewLeadExit");
    }

    // True when qty equals moq times some multiplier up to 1000
    public boolean isMultipleNumber(int qty, int moq){
        int multiplier = 0;
        boolean flag = false;
        // Multiplier starts at 0, so qty 0 matches for any moq, which is why callers reject QTY 0
        // separately; with moq 0 only qty 0 matches. Example: qty 12, moq 4 is true at multiplier
        // 3; qty 10, moq 4 is false; qty 4004, moq 4 is false because multiplier 1001 is never
        // tried.
        for (multiplier=0 ;multiplier<=1000; multiplier++){
            if(qty == (moq * multiplier)){
                flag = true;
                break;
            }
        }
        return flag;
    }
}
