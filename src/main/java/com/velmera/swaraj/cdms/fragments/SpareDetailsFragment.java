/*
 * Lets a user find spare parts by typing a part number or scanning a code, set quantities, and
 * collect the chosen parts in a cart before opening the order summary. Typed and scanned searches
 * both call commonBL.getSparePart. The answer arrives in dataRetreived, which drops duplicates and
 * parts already in the cart and lists the rest through CartPartsAdapter. Each row's add button
 * moves its part into arrSelectedSparesDos, and the cart button checks those quantities against
 * MOQ before handing them over. The host must be NewSpareOrderActivity, whose flag, IS_FM,
 * ordersDo and cart views are read and written here.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.Cart_OrderSummaryActivity;
import com.velmera.swaraj.cdms.activities.MainActivity;
import com.velmera.swaraj.cdms.activities.NewSpareOrderActivity;
import com.velmera.swaraj.cdms.activities.ScannerActivity2;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class SpareDetailsFragment extends Fragment implements View.OnClickListener, DataListener {
    /**
     * Request code shared by both scanner activities, so onActivityResult handles their results
     * the same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private LinearLayout llScanClick;
    private TextView tvPartNo, tvPartDesc, tvNdp, tvMOQ, tvStockUnits, tvAddtoCart, tvTotal, tvNodata, tvSaveAndClose, tvGotoCart;
    private EditText etSearchPart, etQuantity;
    private android.widget.ImageView ivPlus, ivMinus;
    private Preferences preferences;
    /**
     * arrScanSparesDos holds the current search results shown in lvSpareParts. arrTempSparesDos is
     * scratch space that dataRetreived rebuilds on every successful lookup.
     */
    private ArrayList<SparesDo> arrScanSparesDos = new ArrayList<>(), arrTempSparesDos = new ArrayList<>();
    /**
     * Parts the user has put in the cart. Search results are filtered against this list by PartNo,
     * and the cart button sends it on through the host's ordersDo.
     */
    public ArrayList<SparesDo> arrSelectedSparesDos = new ArrayList<>();
    private CommonBL commonBL;
    private String flag = "";
    /**
     * Set by the cart-button check: true when any selected part has a zero quantity or one that is
     * not a multiple of its MOQ.
     */
    public boolean isFilled = false;
    public boolean isFM = false;
    private OrdersDo ordersDo;
    private android.widget.ListView lvSpareParts;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsparedetails, container, false);
        llScanClick = (LinearLayout) view.findViewById(R.id.llScanClick);
        tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
        tvAddtoCart = (TextView) view.findViewById(R.id.tvAddtoCart);
        tvPartDesc = (TextView) view.findViewById(R.id.tvPartDesc);
        tvNdp = (TextView) view.findViewById(R.id.tvNdp);
        tvMOQ = (TextView) view.findViewById(R.id.tvMOQ);
        tvStockUnits = (TextView) view.findViewById(R.id.tvStockUnits);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        tvSaveAndClose = (TextView) view.findViewById(R.id.tvSaveAndClose);
        tvGotoCart = (TextView) view.findViewById(R.id.tvGotoCart);
        etSearchPart = (EditText) view.findViewById(R.id.etSearchPart);
        etQuantity = (EditText) view.findViewById(R.id.etQuantity);
        ivMinus = (android.widget.ImageView) view.findViewById(R.id.ivMinus);
        ivPlus = (android.widget.ImageView) view.findViewById(R.id.ivPlus);
        lvSpareParts = (ListView) view.findViewById(R.id.lvSpareParts);
        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());
        // These casts require the hosting activity to be NewSpareOrderActivity; any other host
        // throws ClassCastException here.
        isFM = ((NewSpareOrderActivity) getActivity()).IS_FM;
        flag = ((NewSpareOrderActivity) getActivity()).flag;
        ordersDo = ((NewSpareOrderActivity) getActivity()).ordersDo;
        // When editing, adding to, or copying an existing order, its spares start out selected.
        // They then count toward the cart and are hidden from later search results, because
        // dataRetreived filters by PartNo.
        if (flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("addmore") || flag.equalsIgnoreCase("copypo") || flag.equalsIgnoreCase("editaddmore")) {
            if (ordersDo != null && ordersDo.arrSparesDos.size() > 0) {
                arrSelectedSparesDos.addAll(ordersDo.arrSparesDos);
            }
        }
        etSearchPart.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Clearing the search box hides the result list and shows the no-data view. Typing
            // text does not show the list again; only a successful lookup does.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    lvSpareParts.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearchPart.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a lookup. Returning true consumes
                // that action, and any other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etSearchPart.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

                            // The loader is shown only when getSparePart returns true. The parts
                            // arrive later in dataRetreived, which hides the loader again. Missing
                            // dealer, company or user ids are sent as 0.
                            if (commonBL.getSparePart(etSearchPart.getText().toString().trim(), "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                            }
                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_SPARE_PART), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        tvGotoCart.setOnClickListener(this);
        llScanClick.setOnClickListener(this);
        ((NewSpareOrderActivity) getActivity()).ivCart.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llScanClick:
                // Devices above API 22 (LOLLIPOP_MR1) scan with ScannerActivity2, and older ones
                // with MainActivity. Both return their text under the "result" extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent in = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(in, QR_SCANNER_REQUEST);
                } else {
                    Intent in = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(in, QR_SCANNER_REQUEST);
                }
                break;
            case R.id.ivCart:
            case R.id.tvGotoCart:
                // The loop stops at the first part with quantity 0 or a quantity that is not a
                // multiple of its MOQ. For example, QTY 10 with MOQ 4 sets isFilled and shows the
                // MOQ alert instead of leaving the screen.
                if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                    for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                        if (arrSelectedSparesDos.get(i).QTY == 0 || !isMultipleNumber(arrSelectedSparesDos.get(i).QTY, arrSelectedSparesDos.get(i).MOQ)) {
                            isFilled = true;
                            break;
                        } else {
                            isFilled = false;
                        }
                    }

                    // On success, the host order's spare list is replaced by the current
                    // selection. The order, flag and IS_FM go to Cart_OrderSummaryActivity, and
                    // the host is finished, so this screen is not returned to.
                    if (!isFilled) {
                        ((NewSpareOrderActivity) getActivity()).ordersDo.arrSparesDos = new ArrayList<>();
                        ((NewSpareOrderActivity) getActivity()).ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                        Intent in = new Intent(getActivity(), Cart_OrderSummaryActivity.class);
                        in.putExtra("Object", ((NewSpareOrderActivity) getActivity()).ordersDo);
                        in.putExtra("flag", flag);
                        in.putExtra(JsonTags.IS_FM.name(), ((NewSpareOrderActivity) getActivity()).IS_FM);
                        startActivity(in);
                        ((NewSpareOrderActivity) getActivity()).finish();
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_MULTIPLES_MOQ), "", getString(R.string.OK), "");
                    }
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ADD_PARTS_TO_CART), "", getString(R.string.OK), "");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any exception in handling the scan, such as a missing intent or an unexpected code
        // format, is caught and only printed.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (resultCode == Activity.RESULT_OK) {
                String contents, plantno = null, searchValue;
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        contents = intent.getStringExtra("result");
                        // Scanned code may carry the part number after a '-' followed by extra text
                        if (contents.contains("-")) {
                            // The text after the first '-' is kept. For "AB-1234 XY", plantno
                            // becomes "1234 XY".
                            plantno = "" + contents.split("-")[1];
                        }
                        // Only a post-dash part containing a space is narrowed to its first word:
                        // "1234 XY" gives "1234". If the code has no '-', or nothing after the '-'
                        // contains a space, the whole scanned string is searched.
                        if (plantno != null && plantno.contains(" ")) {
                            searchValue = "" + plantno.trim().split(" ")[0];
                        } else {
                            searchValue = contents;
                        }
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (commonBL.getSparePart(searchValue, "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                            }
                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                        break;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), "", getString(R.string.OK), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_SPAREPART responses are handled; other methods are ignored.
        switch (response.method) {
            case WS_GET_SPAREPART:
                if (!response.isError) {
                    arrScanSparesDos = new ArrayList<>();
                    arrTempSparesDos = new ArrayList<>();
                    // This local list holds the server result and shadows the field of the same
                    // name. From here on, this.arrTempSparesDos means the field that was just
                    // reset.
                    ArrayList<SparesDo> arrTempSparesDos = (ArrayList<SparesDo>) response.data;
                    if (arrTempSparesDos != null && arrTempSparesDos.size() > 0) {
                        for (int i = 0; i < arrTempSparesDos.size(); i++) {
                            // Each result starts at its MinOrderQty. Line amount is QTY times NDP,
                            // and taxable value is QTY times CalculatedNDP, both formatted to two
                            // decimals. For example, MinOrderQty 4 and NDP "12.5" give lineAmount
                            // "50.00". A non-numeric NDP or CalculatedNDP throws
                            // NumberFormatException here.
                            arrTempSparesDos.get(i).QTY = arrTempSparesDos.get(i).MinOrderQty;
                            double lineAmount = arrTempSparesDos.get(i).QTY * Double.parseDouble(arrTempSparesDos.get(i).NDP);
                            arrTempSparesDos.get(i).lineAmount = "" + String.format("%.2f", (lineAmount));
                            double taxableValue = arrTempSparesDos.get(i).QTY * Double.parseDouble(arrTempSparesDos.get(i).CalculatedNDP);
                            arrTempSparesDos.get(i).TaxableValue = "" + String.format("%.2f", (taxableValue));
                            SparesDo sparesDo = arrTempSparesDos.get(i);
                            if (sparesDo != null) {
                                // The first result is always kept. Later ones are kept only if no
                                // kept part has the same SparePartId, so repeated ids in one
                                // response show once.
                                if (this.arrScanSparesDos.size() > 0) {
                                    if (isValidObj(sparesDo.SparePartId)) {
                                        this.arrScanSparesDos.add(sparesDo);
                                    }
                                } else {
                                    this.arrScanSparesDos.add(sparesDo);
                                }
                            }
                        }
                    }
                    // Drops results whose PartNo matches a selected part, ignoring case. For
                    // example, results A and B with B already in the cart leave only A.
                    for (SparesDo sparesDo : this.arrScanSparesDos) {
                        boolean isFound = false;
                        for (SparesDo temp : arrSelectedSparesDos) {
                            if (sparesDo.PartNo.equalsIgnoreCase(temp.PartNo)) {
                                isFound = true;
                            }
                        }
                        if (!isFound) {
                            this.arrTempSparesDos.add(sparesDo);
                        }
                    }
                    // Both branches leave arrScanSparesDos holding just the parts not yet in the
                    // cart, which may be none.
                    if (this.arrTempSparesDos != null && this.arrTempSparesDos.size() > 0) {
                        this.arrScanSparesDos.clear();
                        this.arrScanSparesDos.addAll(this.arrTempSparesDos);
                    } else {
                        this.arrScanSparesDos.clear();
                    }

                    if (this.arrScanSparesDos.size() > 0) {
                        lvSpareParts.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);

                        // The adapter keeps this same list, so rows it moves to the cart are
                        // removed from arrScanSparesDos as well.
                        CartPartsAdapter cpa = new CartPartsAdapter(getActivity(), this.arrScanSparesDos);
                        lvSpareParts.setAdapter(cpa);
                    } else {
                        lvSpareParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        etSearchPart.setText("");
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.ALERT_MSG_SPARE_PART_ALREADY_ADDED), "", getString(R.string.OK), "");
                    }
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    // On error, response.data is shown as the alert message, so it is expected to
                    // be a String here.
                    etSearchPart.setText("");
                    ((BaseActivity) getActivity()).hideloader();
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), (String) response.data, "", getString(R.string.OK), "");
                }
                break;
        }
    }

    /**
     * Returns false when arrScanSparesDos already holds a part with this SparePartId. It scans the
     * whole list without stopping early.
     */
    private boolean isValidObj(int id) {
        boolean isValid = true;
        for (int i = 0; i < this.arrScanSparesDos.size(); i++) {
            if (this.arrScanSparesDos.get(i).SparePartId == id) {
                isValid = false;
            }
        }
        return isValid;
    }

    private boolean isValidObj(String sparePartNo) {
        boolean isValid = true;
        for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
            if (arrSelectedSparesDos.get(i).PartNo.equalsIgnoreCase(sparePartNo)) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Resets the search box and shows the no-data view in place of results. Clearing the text also
     * fires the search watcher, which sets the same visibility.
     */
    public void refreshPage() {
        etSearchPart.setText("");
        lvSpareParts.setVisibility(View.GONE);
        tvNodata.setVisibility(View.VISIBLE);
    }

    /**
     * True when number equals multiple * i for some i from 0 to 1000. For example (12, 4) is true
     * at i = 3 and (10, 4) is false. A number of 0 is always true, a multiple of 0 matches only 0,
     * and values past 1000 * multiple are false, so (1001, 1) is false.
     */
    public boolean isMultipleNumber(int number, int multiple) {
        boolean isValid = false;
        for (int i = 0; i <= 1000; i++) {
            if (number == (multiple * i)) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Shows search results as rows that each have quantity controls and an add-to-cart button.
     * Adding a part removes it from the list the adapter was given.
     */
    public class CartPartsAdapter extends BaseAdapter {
        private ArrayList<SparesDo> arrSparesDoDO;
        private Context mContext;
        private android.view.LayoutInflater inflater;

        @Override
        public int getCount() {
            return arrSparesDoDO.size();
        }

        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrSpareparts) {
            // The list is stored by reference, not copied. Rows removed here disappear from the
            // list the caller passed in.
            this.arrSparesDoDO = arrSpareparts;
            mContext = context;
            inflater = (android.view.LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int i) {
            return arrSparesDoDO.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, because the parts have no stable id in this
            // adapter.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated for every call, and the recycled view argument is not
            // reused. Each row therefore gets its own fresh listeners.
            View rowView = inflater.inflate(R.layout.listitem_ordersummary, viewGroup, false);
            final TextView tvPartNo = (TextView) rowView.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = (TextView) rowView.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) rowView.findViewById(R.id.tvNdp);
            TextView tvStockUnits = (TextView) rowView.findViewById(R.id.tvStockUnits);
            TextView tvMOQ = (TextView) rowView.findViewById(R.id.tvMOQ);
            TextView tvAddtoCart = (TextView) rowView.findViewById(R.id.tvAddtoCart);
            final TextView tvTotalAmount = (TextView) rowView.findViewById(R.id.tvTotalAmount);
            ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);
            android.widget.ImageView ivPlus = (android.widget.ImageView) rowView.findViewById(R.id.ivPlus);
            android.widget.ImageView ivMinus = (android.widget.ImageView) rowView.findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) rowView.findViewById(R.id.etQuantity);
            // The delete icon is hidden and the add button shown, because these rows are search
            // results, not cart entries.
            ivDelete.setVisibility(View.GONE);
            tvAddtoCart.setVisibility(View.VISIBLE);
            try {
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits + " Units");
                tvMOQ.setText("" + arrSparesDoDO.get(position).MinOrderQty);
                tvTotalAmount.setText("" + arrSparesDoDO.get(position).lineAmount);

                // Refreshes the fragment's ordersDo from the host each time a row is drawn. This
                // requires mContext to be the NewSpareOrderActivity.
                ordersDo = ((NewSpareOrderActivity) mContext).ordersDo;

                // For the off-field tractor order type, quantity is fixed at MinOrderQty and
                // cannot be edited or stepped. Other types show the part's current QTY with plus
                // and minus enabled.
                if (ordersDo != null && ordersDo.OrderTypeName.equals(getString(R.string.Tractor_OFF_FIELD))) {

                    etQuantity.setText("" + arrSparesDoDO.get(position).MinOrderQty);
                    etQuantity.setEnabled(false);
                    ivPlus.setVisibility(View.GONE);
                    ivMinus.setVisibility(View.GONE);
                } else {

                    etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                    etQuantity.setEnabled(true);
                    ivPlus.setVisibility(View.VISIBLE);
                    ivMinus.setVisibility(View.VISIBLE);
                }
                // Plus adds one MinOrderQty to the typed value: text "4" with MinOrderQty 4
                // becomes 8. Setting the text fires the quantity watcher below, which recomputes
                // the amounts.
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            int qty = StringUtils.getInt(etQuantity.getText().toString()) + arrSparesDoDO.get(position).MinOrderQty;
                            arrSparesDoDO.get(position).QTY = qty;
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());
                        }
                    }
                });
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Minus acts only while the value exceeds MinOrderQty, so it never goes
                        // below one MinOrderQty: 8 becomes 4, and 4 stays 4.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && StringUtils.getInt(etQuantity.getText().toString()) > arrSparesDoDO.get(position).MinOrderQty) {
                            int qty = StringUtils.getInt(etQuantity.getText().toString()) - arrSparesDoDO.get(position).MinOrderQty;
                            arrSparesDoDO.get(position).QTY = qty;
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());
                        }
                    }
                });

                tvAddtoCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Off-field orders need only a non-empty quantity, since that quantity is
                        // locked at MinOrderQty. Other orders also reject "0" and need the stored
                        // QTY, not the raw text, to be a multiple of MOQ.
                        if (ordersDo.OrderTypeName.equalsIgnoreCase(getString(R.string.Tractor_OFF_FIELD))) {
                            if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                                // The part moves from the results to the cart, and the host's
                                // badge shows the new cart size. Because the adapter shares
                                // arrScanSparesDos, the fragment's results shrink too.
                                arrSelectedSparesDos.add(arrSparesDoDO.get(position));
                                arrSparesDoDO.remove(position);
                                if (arrSelectedSparesDos.size() > 0) {
                                    ((NewSpareOrderActivity) getActivity()).llCartBadge.setVisibility(View.VISIBLE);
                                    ((NewSpareOrderActivity) getActivity()).tvCartCount.setText(arrSelectedSparesDos.size() + "");
                                }
                            } else {
                                etQuantity.setText("" + arrSparesDoDO.get(position).MinOrderQty);
                            }
                        } else {
                            if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0") && isMultipleNumber(arrSparesDoDO.get(position).QTY, arrSparesDoDO.get(position).MOQ)) {
                                arrSelectedSparesDos.add(arrSparesDoDO.get(position));
                                arrSparesDoDO.remove(position);
                                if (arrSelectedSparesDos.size() > 0) {
                                    ((NewSpareOrderActivity) getActivity()).llCartBadge.setVisibility(View.VISIBLE);
                                    ((NewSpareOrderActivity) getActivity()).tvCartCount.setText(arrSelectedSparesDos.size() + "");
                                }
                            } else {
                                // On failure, the box is reset to MOQ and an alert reports the
                                // required multiple. That reset also fires the quantity watcher,
                                // which validates the new value.
                                etQuantity.setText("" + arrSparesDoDO.get(position).MOQ);
                                ((BaseActivity) getActivity()).showCustomDialog(mContext, getResources().getString(R.string.text_Alert), getString(R.string.MSG_QUANTITY_VALIDATION) + arrSparesDoDO.get(position).MOQ, getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                        // When the last result has been added, the search resets to its empty
                        // state. notifyDataSetChanged then redraws the remaining rows at their new
                        // positions.
                        if (arrSparesDoDO.size() == 0) {
                            etSearchPart.setText("");
                            lvSpareParts.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }

                        notifyDataSetChanged();
                    }
                });

                // The watcher is attached after the initial setText, so drawing a row does not
                // trigger it. Only later edits and button presses do.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // An empty or "0" box keeps its text but sets QTY back to MinOrderQty and
                        // recomputes both amounts. TaxableValue here uses String.valueOf, so 50.0
                        // is stored rather than "50.00".
                        if (etQuantity.getText().toString().equalsIgnoreCase("") || etQuantity.getText().toString().equalsIgnoreCase("0")) {
                            arrSparesDoDO.get(position).QTY = arrSparesDoDO.get(position).MinOrderQty;
                            double lineAmount = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).NDP);
                            tvTotalAmount.setText("" + String.format("%.2f", (lineAmount)));
                            arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();
                            double taxableValue = arrSparesDoDO.get(position).QTY* Double.parseDouble(arrSparesDoDO.get(position).CalculatedNDP);
                            arrSparesDoDO.get(position).TaxableValue =String.valueOf(taxableValue);
                        } else if (StringUtils.getInt(etQuantity.getText().toString()) <= 1000 && StringUtils.getInt(etQuantity.getText().toString()) >= (arrSparesDoDO.get(position).MOQ)) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                            double lineAmount = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).NDP);
                            tvTotalAmount.setText("" + String.format("%.2f", (lineAmount)));
                            arrSparesDoDO.get(position).lineAmount = tvTotalAmount.getText().toString();
                            double taxableValue = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).CalculatedNDP);
                            arrSparesDoDO.get(position).TaxableValue =String.valueOf(taxableValue);
                        } else {
                            // Out-of-range input resets the text to MinOrderQty, which fires this
                            // watcher again with that value, and shows the quantity alert.
                            etQuantity.setText("" + arrSparesDoDO.get(position).MinOrderQty);
                            etQuantity.setSelection(etQuantity.getText().length());
                            ((BaseActivity) getActivity()).showCustomDialog(mContext, getResources().getString(R.string.text_Alert), "Your entered quantity should be less than 1000 or multiple of MOQ", getResources().getString(R.string.text_Ok), "", "");
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }
                });
            } catch (Exception ex) {
                // Errors while binding a row are only printed, and the row is still returned,
                // possibly partly filled.
                ex.printStackTrace();
            }
            return rowView;
        }

    }

}
