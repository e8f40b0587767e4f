/*
 * Runs the screen that adds spare parts to a tractor job card. It shows the job-card header from
 * the TractorDo passed in the intent extra "object" and searches parts by code through CommonBL.
 * Results arrive in dataRetreived, which removes repeated SparePartIds, drops any part whose
 * PartNo is already on the job card, resets each quantity to 1 and binds the rest to
 * CartPartsAdapter. Each row lets the user edit quantity and MRP, and its "ADD TO JOB CART" button
 * moves the part into arrSelectedSparesDos and recomputes the item count and grand total. Finish
 * writes that list back into the TractorDo and passes it to WorkshopIssueDetails.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Implements DataListener so CommonBL can deliver web-service responses to dataRetreived, and
 * View.OnClickListener for the Finish button.
 */
public class WorkShopAddSparesActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private TextView tvTotalItems, tvFinish, tvGrandTotal, tvJobcarddate, tvjobcardNumber, tvmodelname, tvJobCardCustomerName, tvChassisNo, tvNodata;
    private RelativeLayout rlAddSpares;
    private ListView lvSpareParts;
    private EditText etSearchPart;
    private CommonBL commonBL;
    private Preferences preferences;
    private TractorDo tractorDo;
    /**
     * Search results on screen. Each successful search replaces this with a new list, and the
     * adapter removes entries from it as they are added to the cart.
     */
    private ArrayList<SparesDo> arrScanSparesDos = new ArrayList<SparesDo>();
    /**
     * Scratch list of results that pass the already-on-the-card filter, rebuilt on every
     * successful response.
     */
    private ArrayList<SparesDo> arrTempSparesDos = new ArrayList<SparesDo>();
    /**
     * Parts on the job card. loadData seeds it from the incoming TractorDo, the adapter's add
     * button grows it, and Finish copies it back onto the TractorDo.
     */
    public ArrayList<SparesDo> arrSelectedSparesDos = new ArrayList<SparesDo>();
    /**
     * Sum of QTY over the selected parts, recomputed with the grand total; the item-count label
     * shows the list size instead.
     */
    private int mTotalQty = 0;
    /**
     * Sum of ExMRP over the selected parts; it is passed through StringUtils.roundDoubleValue with
     * 0 before display.
     */
    private double mGrandTotal = 0.0;
    private LinearLayout llScanClick;

    @Override
    public void initialize() {
        // Hides the base screen's header bars, floating menu and notification icons, though the
        // arrow-header title is still set.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_workshopissue));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        rlAddSpares = (RelativeLayout) inflater.inflate(R.layout.activity_workshop_addspares, null);
        tvJobCardCustomerName = (TextView) rlAddSpares.findViewById(R.id.tvJobCardCustomerName);
        tvjobcardNumber = (TextView) rlAddSpares.findViewById(R.id.tvjobcardNumber);
        tvmodelname = (TextView) rlAddSpares.findViewById(R.id.tvmodelname);
        tvJobcarddate = (TextView) rlAddSpares.findViewById(R.id.tvJobcarddate);
        tvChassisNo = (TextView) rlAddSpares.findViewById(R.id.tvChassisNo);
        tvNodata = (TextView) rlAddSpares.findViewById(R.id.tvNodata);
        tvTotalItems = (TextView) rlAddSpares.findViewById(R.id.tvTotalItems);
        tvGrandTotal = (TextView) rlAddSpares.findViewById(R.id.tvGrandTotal);
        tvFinish = (TextView) rlAddSpares.findViewById(R.id.tvFinish);
        llScanClick = (LinearLayout) rlAddSpares.findViewById(R.id.llScanClick);
        etSearchPart = (EditText) rlAddSpares.findViewById(R.id.etSearchPart);
        lvSpareParts = (ListView) rlAddSpares.findViewById(R.id.lvSpareParts);
        // CommonBL gets this activity as both context and DataListener, so its responses come back
        // through dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // Without the "object" extra, tractorDo stays null and loadData is skipped, so the header
        // labels keep their layout text.
        if (getIntent().hasExtra("object")) {
            tractorDo = (TractorDo) getIntent().getExtras().get("object");
        }
        etSearchPart.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's search action is consumed. Other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box shows an alert instead of sending a request. The check uses the
                    // raw text, while the query sent is trimmed.
                    if (!etSearchPart.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(WorkShopAddSparesActivity.this)) {
                            // Sends the trimmed part code, the "Y" flag and the dealer, company
                            // and user ids from Preferences (0 when unset). The loader is shown
                            // only when getSparePart reports that the request started, and
                            // dataRetreived hides it.
                            boolean isLoad = commonBL.getSparePart(etSearchPart.getText().toString().trim(), "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                            if (isLoad)
                                showloader(WorkShopAddSparesActivity.this.getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                        } else
                            showNoInternetDialog();
                    } else {
                        showCustomDialog(WorkShopAddSparesActivity.this, WorkShopAddSparesActivity.this.getString(R.string.ALERT), getString(R.string.MSG_ENTER_PART_CODE_SEARCH), "", WorkShopAddSparesActivity.this.getString(R.string.OK), "");
                    }
                    handled = true;
                }
                return handled;
            }
        });
        if (tractorDo != null) {
            loadData();
        }
        tvFinish.setOnClickListener(this);
        // The inflated screen fills the base activity's middle container.
        llBaseMiddle.addView(rlAddSpares, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_SPAREPART:
                // The search box is cleared on success and on error alike, so the next search
                // starts empty.
                etSearchPart.setText("");
                if (!response.isError) {
                    // New lists are created rather than cleared because the previous
                    // CartPartsAdapter still holds a reference to the old arrScanSparesDos.
                    arrScanSparesDos = new ArrayList<SparesDo>();
                    arrTempSparesDos = new ArrayList<SparesDo>();
                    ArrayList<SparesDo> arr = (ArrayList<SparesDo>) response.data;
                    if (arr != null && arr.size() > 0) {
                        for (int i = 0; i < arr.size(); i++) {
                            SparesDo nDo = arr.get(i);
                            if (nDo != null) {
                                // Removes repeated SparePartIds while keeping the first entry. The
                                // first non-null part is always added, and later ones only when
                                // isValidObj finds no earlier match: ids 5, 7, 5 give 5, 7.
                                if (arrScanSparesDos.size() > 0) {
                                    boolean isAdd = isValidObj(nDo.SparePartId);
                                    if (isAdd)
                                        arrScanSparesDos.add(nDo);
                                } else
                                    arrScanSparesDos.add(nDo);
                            }
                        }
                    }
                    // Keep only the parts that are not already in the job cart
                    for (SparesDo sparesDo : arrScanSparesDos) {
                        boolean present = false;
                        for (SparesDo tempSpares : arrSelectedSparesDos) {
                            // Parts are matched to the cart by PartNo, ignoring case, so a cart
                            // entry "ab12" filters out a result "AB12".
                            if (sparesDo.PartNo.equalsIgnoreCase(tempSpares.PartNo)) {
                                present = true;
                                break;
                            }
                        }
                        if (!present) {
                            // Every part that survives the filter starts at quantity 1, whatever
                            // the server sent.
                            sparesDo.QTY = 1;
                            arrTempSparesDos.add(sparesDo);
                        }
                    }
                    // Both branches leave arrScanSparesDos holding exactly the filtered parts,
                    // which the adapter then shows.
                    if (arrTempSparesDos != null && arrTempSparesDos.size() > 0) {
                        arrScanSparesDos.clear();
                        arrScanSparesDos.addAll(arrTempSparesDos);
                    } else
                        arrScanSparesDos.clear();
                    // A new adapter is built on every successful search, wrapping the filtered
                    // list itself.
                    if (arrScanSparesDos.size() > 0) {
                        lvSpareParts.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        CartPartsAdapter mAdapter = new CartPartsAdapter(WorkShopAddSparesActivity.this, arrScanSparesDos);
                        lvSpareParts.setAdapter(mAdapter);
                    } else {
                        lvSpareParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        // This alert also appears when the server returned no parts at all, since
                        // an empty response leaves the filtered list empty too.
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.ALERT_MSG_SPARE_PART_ALREADY_ADDED), "", getString(R.string.OK), "");
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error, response.data is cast to String and shown as the alert message.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, "", getString(R.string.OK), "");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fills the header from tractorDo. If the job card already carries parts, it copies them into
     * the cart and sums their ExMRP values; for example "150.00" and "49.50" give 199.5.
     */
    private void loadData() {
        tvJobCardCustomerName.setText(tractorDo.CustomerName);
        tvjobcardNumber.setText(tractorDo.JobCardNumber);
        tvmodelname.setText(tractorDo.ModelName);
        tvJobcarddate.setText(tractorDo.JobCardDate);
        tvChassisNo.setText(tractorDo.ChasisNo);
        // Requires tractorDo.arrSparesDos to be non-null. Without existing parts, the count and
        // total labels keep their layout text.
        if (tractorDo.arrSparesDos.size() > 0) {
            arrSelectedSparesDos.addAll(tractorDo.arrSparesDos);
            // The item count is the number of cart entries, not the sum of their quantities.
            tvTotalItems.setText("" + arrSelectedSparesDos.size());
            mGrandTotal = 0.00;
            for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                mGrandTotal = mGrandTotal + Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
            }
            tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
        }
    }

    /**
     * Returns false if any entry in arrScanSparesDos has a SparePartId equal to the argument, and
     * true otherwise, including when the list is empty. The loop checks the whole list without
     * stopping early.
     */
    private boolean isValidObj(int isDuplicate) {
        boolean isAdd = true;
        for (int i = 0; i < arrScanSparesDos.size(); i++) {
            if (arrScanSparesDos.get(i).SparePartId == isDuplicate)
                isAdd = false;
        }
        return isAdd;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvFinish) {
            Intent i = new Intent(WorkShopAddSparesActivity.this, WorkshopIssueDetails.class);
            tractorDo.arrSparesDos = new ArrayList<SparesDo>();
            tractorDo.arrSparesDos.addAll(arrSelectedSparesDos);
            i.putExtra("object", tractorDo);
            startActivity(i);
            finish();
        }
    }

    /**
     * Wraps the list it is given rather than a copy, so removing a row here also removes that part
     * from the activity's arrScanSparesDos.
     */
    public class CartPartsAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;
        private LayoutInflater inflater;

        public CartPartsAdapter(Context mContext, ArrayList<SparesDo> arrSparesDoDO) {
            this.arrSparesDoDO = arrSparesDoDO;
            this.mContext = mContext;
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
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored. Listeners are
            // therefore attached to a fresh row each time and never pile up on a reused one.
            final View v = inflater.inflate(R.layout.listitem_workshopspares, viewGroup, false);
            final TextView tvPartNo = (TextView) v.findViewById(R.id.tvPartNo);
            final TextView tvPartDesc = (TextView) v.findViewById(R.id.tvPartDesc);
            final TextView tvNdp = (TextView) v.findViewById(R.id.tvNdp);
            final TextView tvStockUnits = (TextView) v.findViewById(R.id.tvStockUnits);
            final TextView tvMOQ = (TextView) v.findViewById(R.id.tvMOQ);
            final TextView tvAddtoCart = (TextView) v.findViewById(R.id.tvAddtoCart);
            TextView tvBinNum = (TextView) v.findViewById(R.id.tvBinNum);

            TextView tvMrp = (TextView) v.findViewById(R.id.tvMrp);
            final TextView tvTotalAmount = (TextView) v.findViewById(R.id.tvTotalAmount);
            ImageView ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
            final ImageView ivPlus = (ImageView) v.findViewById(R.id.ivPlus);
            final ImageView ivMinus = (ImageView) v.findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) v.findViewById(R.id.etQuantity);

            final EditText etMrp = (EditText) v.findViewById(R.id.etMrp);

            final LinearLayout llNdp = (LinearLayout) v.findViewById(R.id.llNdp);
            final LinearLayout llMOQ = (LinearLayout) v.findViewById(R.id.llMOQ);
            final LinearLayout llBinNo = (LinearLayout) v.findViewById(R.id.llBinNo);
            final LinearLayout llMrp = (LinearLayout) v.findViewById(R.id.llMrp);

            // Search-result rows show the add button, bin number and MRP, and hide delete, NDP and
            // MOQ.
            ivDelete.setVisibility(View.GONE);
            tvAddtoCart.setVisibility(View.VISIBLE);
            llNdp.setVisibility(View.GONE);
            llMOQ.setVisibility(View.GONE);
            llBinNo.setVisibility(View.VISIBLE);
            llMrp.setVisibility(View.VISIBLE);

            // Every row bind clears the current focus and hides the keyboard, so an open keyboard
            // closes whenever the list redraws. mContext must be an Activity for this cast.
            View currentFocus = ((Activity) mContext).getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
                InputMethodManager imm = (InputMethodManager) currentFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            // An exception while filling the row is printed, and the partly filled row is still
            // returned. The listener bodies run later, outside this try.
            try {
                // Shows the part number with a "Part No : " prefix.
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);


                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits + " Units");
                tvMOQ.setText(arrSparesDoDO.get(position).MinOrderQty + "");

                // The quantity starts at 1 when the results arrive in dataRetreived, so redraws
                // after notifyDataSetChanged keep the quantity already set on the item.
                // This setText runs before the quantity TextWatcher is attached below, so it
                // triggers neither the stock check nor the total recalculation.
                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);

                // Until the quantity or MRP changes, the row total shows ExMRP as received.
                tvTotalAmount.setText(arrSparesDoDO.get(position).ExMRP + "");
                tvMrp.setText("" + arrSparesDoDO.get(position).MRP);
                // etMrp is filled before its watcher is attached, so binding does not recompute
                // SellingPrice.
                etMrp.setText("" + arrSparesDoDO.get(position).MRP);
                tvAddtoCart.setText("ADD TO JOB CART");

                // Adds one to the typed quantity and sets the row total to QTY × MRP with two
                // decimals, stored back into ExMRP. For quantity 2 and MRP "120.5": 3 × 120.5 =
                // 361.50. The setText call also fires the quantity watcher, which checks stock
                // first.
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) + 1;
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());

                            double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                            final double total = Double.parseDouble(d + "");
                            tvTotalAmount.setText("" + String.format("%.2f", total));
                            arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                        }
                    }
                });
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when the box holds more than 1, so the buttons never take the
                        // quantity below 1.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) - 1;
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());

                            double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                            final double total = Double.parseDouble(d + "");
                            tvTotalAmount.setText("" + String.format("%.2f", total));
                            arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                        }
                    }
                });
                tvAddtoCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the row's own SparesDo object into the cart and removes it from
                        // the results. Cart totals are then summed over every cart entry: an
                        // existing "100.00" plus a new "361.50" gives 461.5. notifyDataSetChanged
                        // then redraws the remaining rows.
                        arrSelectedSparesDos.add(arrSparesDoDO.get(position));
                        arrSparesDoDO.remove(position);
                        if (arrSelectedSparesDos.size() > 0) {
                            mTotalQty = 0;
                            mGrandTotal = 0.00;
                            for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                                mTotalQty = mTotalQty + arrSelectedSparesDos.get(i).QTY;
                                mGrandTotal = mGrandTotal + Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
                            }
                            tvTotalItems.setText("" + arrSelectedSparesDos.size());
                            tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                        }
                        notifyDataSetChanged();
                    }
                });

                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Accepts a non-empty, non-"0" quantity up to StockUnits. With StockUnits
                        // 4, typing 5 sets QTY to 1. Its setText re-enters this watcher, which
                        // accepts 1 when stock allows, and then the stock alert is shown.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                            if (StringUtils.getInt(etQuantity.getText().toString()) <= arrSparesDoDO.get(position).StockUnits) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                                double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                                final double total = Double.parseDouble(d + "");
                                tvTotalAmount.setText("" + String.format("%.2f", total));
                                arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                            } else {
                                arrSparesDoDO.get(position).QTY = 1;
                                etQuantity.setText(String.valueOf(arrSparesDoDO.get(position).QTY));
                                showCustomDialog(mContext, getResources().getString(R.string.text_Alert), getString(R.string.VALIDATION_MSG_STOCK_UNIT), getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // An empty box or "0" makes QTY 0 and the row total 0.00.
                            arrSparesDoDO.get(position).QTY = 0;
                            double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                            final double total = Double.parseDouble(d + "");
                            tvTotalAmount.setText("" + String.format("%.2f", total));
                            arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                        }
                        // These totals cover arrSelectedSparesDos, the same as adding to the job
                        // cart, and are shown the same way.
                        mTotalQty = 0;
                        mGrandTotal = 0.00;
                        for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                            mTotalQty = mTotalQty + arrSelectedSparesDos.get(i).QTY;
                            mGrandTotal = mGrandTotal + Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
                        }
                        tvTotalItems.setText("" + arrSelectedSparesDos.size());
                        tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                    }
                });

                etMrp.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A non-empty, non-zero MRP updates SellingPrice, MRP and the row total.
                        // An empty or zero entry resets MRP to "0".
                        if (s.length() != 0 && StringUtils.getDouble(s.toString()) != 0) {

                            // Selling price is the entered MRP with the tax percentage taken out
                            double taxValue = (StringUtils.getDouble(s.toString()) * 100) / (100 + StringUtils.getDouble(arrSparesDoDO.get(position).TaxDescription));

                            // With MRP 118 and TaxDescription "18", taxValue is 11800 / 118 = 100,
                            // stored as "100.00".
                            arrSparesDoDO.get(position).SellingPrice = String.format("%.2f", taxValue);

                            // The typed string becomes MRP, so the plus, minus and quantity
                            // handlers multiply by the edited price from then on.
                            arrSparesDoDO.get(position).MRP = s.toString();

                            // The row total is recomputed only while the quantity box holds a
                            // usable value; otherwise QTY is forced to 0 and the total to 0.00.
                            if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {

                                double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                                final double total = Double.parseDouble(d + "");

                                tvTotalAmount.setText("" + String.format("%.2f", total));

                                arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                            } else {
                                arrSparesDoDO.get(position).QTY = 0;
                                double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                                final double total = Double.parseDouble(d + "");
                                tvTotalAmount.setText("" + String.format("%.2f", total));
                                arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                            }

                        } else {
                            // With the price cleared or zero, the row total becomes 0.00 at the
                            // current QTY, and SellingPrice keeps its last value.
                            arrSparesDoDO.get(position).MRP = "0";
                            double d = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                            final double total = Double.parseDouble(d + "");
                            tvTotalAmount.setText("" + String.format("%.2f", total));
                            arrSparesDoDO.get(position).ExMRP = tvTotalAmount.getText().toString();
                        }
                        // Recomputes the cart totals the same way as the quantity watcher, over
                        // arrSelectedSparesDos rather than this row.
                        mTotalQty = 0;
                        mGrandTotal = 0.00;
                        for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                            mTotalQty = mTotalQty + arrSelectedSparesDos.get(i).QTY;
                            mGrandTotal = mGrandTotal + Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
                        }
                        tvTotalItems.setText("" + arrSelectedSparesDos.size());
                        tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the freshly inflated row, whether or not binding finished.
            return v;
        }
    }
}
