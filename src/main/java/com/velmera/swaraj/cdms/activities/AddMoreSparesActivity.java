/*
 * Lets the user search for spare parts by typed number or scanned code, set their quantities and
 * collect them into a cart for an order passed in through the intent, then hands the updated order
 * to a summary screen. A keyboard search and a scan result both call CommonBL.getSparePart, and
 * its answer arrives in dataRetreived. That method starts each part's quantity at its minimum
 * order quantity, drops duplicates and parts already in the cart, and shows the rest through
 * CartPartsAdapter. Tapping add on a row moves that SparesDo from the result list into
 * arrSelectedSparesDos and updates the badge. The two cart buttons check every selected quantity
 * with isMultipleNumber before copying the selection into the order and finishing.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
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

public class AddMoreSparesActivity extends BaseActivity implements View.OnClickListener, DataListener
{
    /**
     * Request code passed to both scanner activities and matched in onActivityResult to recognise
     * the scan result.
     */
    private static final int QR_SCANNER_REQUEST = 45;

    private LinearLayout llScanClick;

    private RelativeLayout rlAddSpares;

    private ImageView imgBack;

    private TextView tvNodata;

    private TextView tvPartNo, tvPartDesc, tvNdp, tvStockUnits, tvMOQ, tvTotal, tvAddtoCart;

    private TextView tvBaseArrowTitle;

    private TextView tvCustomerName;

    private TextView tvGotoCart,tvCartCount;

    private TextView tvSaveAndClose;

    private ListView lvSpareParts;

    private LinearLayout llTotalBottom;

    private CommonBL commonBL;

    private EditText etSearchPart,etQuantity;

    private ImageView ivMinus,ivPlus,ivCart;

    private LinearLayout llCartBadge;

    private OrdersDo ordersDo;

    private Preferences preferences;

    /**
     * Current search results shown in the list; the adapter keeps this same list, so removing a
     * row there also removes it here.
     */
    private ArrayList<SparesDo> arrScanSparesDos =new ArrayList<>();
    /**
     * Staging list used by dataRetreived to hold the results that are not already in the cart.
     */
    private ArrayList<SparesDo> arrTempSparesDos =new ArrayList<>();

    /**
     * Parts chosen for the cart, seeded from the incoming order's spares and appended to by each
     * row's add button.
     */
    public ArrayList<SparesDo> arrSelectedSparesDos =new ArrayList<>();

    /**
     * Sent as the "flag" extra to either summary screen; no code in this class reassigns it.
     */
    private String flag = "";
    /**
     * Shared by both cart buttons: true once any selected part has quantity 0 or a quantity that
     * is not a valid multiple of its MOQ.
     */
    private boolean isFilled = false;

    /**
     * Read from the IS_FM intent extra, passed to every spare-part search and forwarded to the
     * lapse-order summary.
     */
    private boolean isFM = false;

    @Override
    public void initialize() {

        // Hides the base screen's own header and menus so that only the inflated spare layout
        // shows inside llBaseMiddle.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);

        rlAddSpares = (RelativeLayout) inflater.inflate(R.layout.activity_addspare, null);

        llScanClick = rlAddSpares.findViewById(R.id.llScanClick);
        llCartBadge = rlAddSpares.findViewById(R.id.llCartBadge);
        llTotalBottom = rlAddSpares.findViewById(R.id.llTotalBottom);
        tvPartNo = rlAddSpares.findViewById(R.id.tvPartNo);
        tvAddtoCart = rlAddSpares.findViewById(R.id.tvAddtoCart);
        tvPartDesc = rlAddSpares.findViewById(R.id.tvPartDesc);
        tvNdp = rlAddSpares.findViewById(R.id.tvNdp);
        tvMOQ = rlAddSpares.findViewById(R.id.tvMOQ);
        tvStockUnits = rlAddSpares.findViewById(R.id.tvStockUnits);
        tvTotal = rlAddSpares.findViewById(R.id.tvTotal);
        tvNodata = rlAddSpares.findViewById(R.id.tvNodata);
        tvSaveAndClose = rlAddSpares.findViewById(R.id.tvSaveAndClose);
        tvGotoCart = rlAddSpares.findViewById(R.id.tvGotoCart);
        tvCartCount = rlAddSpares.findViewById(R.id.tvCartCount);
        tvCustomerName = rlAddSpares.findViewById(R.id.tvCustomerName);
        tvBaseArrowTitle = rlAddSpares.findViewById(R.id.tvBaseArrowTitle);
        etSearchPart = rlAddSpares.findViewById(R.id.etSearchPart);
        etQuantity = rlAddSpares.findViewById(R.id.etQuantity);
        ivMinus = rlAddSpares.findViewById(R.id.ivMinus);
        ivPlus = rlAddSpares.findViewById(R.id.ivPlus);
        ivCart = rlAddSpares.findViewById(R.id.ivCart);
        imgBack = rlAddSpares.findViewById(R.id.imgBack);
        lvSpareParts = rlAddSpares.findViewById(R.id.lvSpareParts);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_lapseorder));

        // The totals bar stays hidden on this screen; each row shows its own line total instead.
        llTotalBottom.setVisibility(View.GONE);

        commonBL = new CommonBL(this, this);

        preferences = new Preferences(this);

        if(getIntent().hasExtra("object"))
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");

        if(getIntent().hasExtra(JsonTags.IS_FM.name()))
            isFM=getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());

        // The customer title and cart badge are filled only when the incoming order already
        // carries spares; otherwise the cart starts empty and the badge keeps its layout default.
        if(ordersDo!=null && ordersDo.arrSparesDos.size()>0) {
            tvCustomerName.setText(ordersDo.OrderTypeName);
            arrSelectedSparesDos.addAll(ordersDo.arrSparesDos);

            if(arrSelectedSparesDos.size()>0) {
                llCartBadge.setVisibility(View.VISIBLE);
                tvCartCount.setText("" + arrSelectedSparesDos.size());
            }
        }

        etSearchPart.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box hides the result list and shows the no-data text, but
                // the result lists themselves are not emptied.
                if(s.length()==0){
                    lvSpareParts.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearchPart.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; for any other action false is returned
                // so the default editor handling still runs.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if(!etSearchPart.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(AddMoreSparesActivity.this)) {

                            // The dealer, company and user ids come from preferences with 0 as the
                            // fallback, and the loader is shown only when getSparePart returns
                            // true.
                            if (commonBL.getSparePart(etSearchPart.getText().toString().trim(),
                                    "N",
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM))
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                        }
                        else
                            showNoInternetDialog();
                    }
                    else {
                        showCustomDialog(AddMoreSparesActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_SPARE_NUMBER)
                                , "", getString(R.string.OK),"");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        tvGotoCart.setOnClickListener(this);

        llScanClick.setOnClickListener(this);

        imgBack.setOnClickListener(this);

        ivCart.setOnClickListener(this);

        llBaseMiddle.addView(rlAddSpares, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {

        // ivCart and tvGotoCart run the same validation but open different summary screens with
        // different extras: "Object" for the cart summary, and "object" plus IS_FM for the
        // lapse-order summary.
        switch (v.getId()){

            case R.id.ivCart:
                if(arrSelectedSparesDos!=null && arrSelectedSparesDos.size()>0){

                    // Stops at the first failing part. For example, with selected quantities 6 and
                    // 5 and an MOQ of 3 for both, the second part fails, isFilled becomes true and
                    // the MOQ dialog is shown.
                    for(int i=0; i<arrSelectedSparesDos.size(); i++){

                        if(arrSelectedSparesDos.get(i).QTY==0 || !isMultipleNumber(arrSelectedSparesDos.get(i).QTY,arrSelectedSparesDos.get(i).MOQ)){
                            isFilled = true;
                            break;
                        }
                        else
                            isFilled = false;

                    }

                    if(!isFilled) {

                        // The order gets a fresh list copy of the selection before it is put in
                        // the intent, and finish() then takes this screen off the back stack.
                        ordersDo.arrSparesDos = new ArrayList<>();
                        ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);

                        Intent cartIntent = new Intent(this, Cart_OrderSummaryActivity.class);
                        cartIntent.putExtra("Object", ordersDo);
                        cartIntent.putExtra("flag", flag);
                        startActivity(cartIntent);
                        finish();
                    }
                    else
                        showCustomDialog(this, getString(R.string.ALERT), "Please enter multiples of MOQ","",getString(R.string.OK),"");

                }
                else
                    showCustomDialog(this, getString(R.string.ALERT), "Please add some parts to cart","",getString(R.string.OK),"");
                break;

            case R.id.llScanClick:
                // Devices above API 22 use ScannerActivity2; older ones use MainActivity. Both
                // return their text under the "result" extra with QR_SCANNER_REQUEST.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent i = new Intent(AddMoreSparesActivity.this, ScannerActivity2.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                }
                else {
                    Intent i = new Intent(AddMoreSparesActivity.this, MainActivity.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                }
                break;
            case R.id.imgBack:

                onBackPressed();

                break;

            case R.id.tvGotoCart:
                if(arrSelectedSparesDos!=null && arrSelectedSparesDos.size()>0)
                {
                    for(int i=0; i<arrSelectedSparesDos.size(); i++){

                        if(arrSelectedSparesDos.get(i).QTY==0 || !isMultipleNumber(arrSelectedSparesDos.get(i).QTY,arrSelectedSparesDos.get(i).MOQ)){
                            isFilled = true;
                            break;
                        }
                        else
                            isFilled = false;

                    }

                    if(!isFilled) {

                        ordersDo.arrSparesDos = new ArrayList<>();
                        ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);

                        Intent i = new Intent(this, LapseOrder_OrderSummary.class);
                        i.putExtra("object", ordersDo);
                        i.putExtra("flag",flag);
                        i.putExtra(JsonTags.IS_FM.name(),isFM);
                        startActivity(i);
                        finish();
                    }
                    else
                        showCustomDialog(this, getString(R.string.ALERT), "Please enter multiples of MOQ","",getString(R.string.OK),"");
                }
                else
                    showCustomDialog(this, getString(R.string.ALERT), "Please add some parts to cart","",getString(R.string.OK),"");


                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while handling the result is printed and swallowed, so no search starts
        // and no dialog appears.
        try {
            if (resultCode == RESULT_OK) {

                switch (requestCode) {

                    case QR_SCANNER_REQUEST:

                        // When the extras carry no "result", the user is asked to scan again.
                        String result = data == null ? null : data.getStringExtra("result");
                        if (result == null) {
                            showCustomDialog(this, getString(R.string.ALERT), "Unable to read the scanned code. Please scan again."
                                    , "", getString(R.string.OK), "");
                            break;
                        }
                        String partNo = null;

                        // Uses the text after the first "-" only if that text contains a space,
                        // and then only its first word. For example, "AB-1234 X" searches "1234",
                        // while "AB-1234", "AB-" and "1234" are searched whole.
                        if (result.contains("-")) {
                            // split cuts at every "-", so only the text between the first and
                            // second hyphen is checked. For example, "AB-12-3 X" gives "12", which
                            // has no space, so the whole string is searched.
                            String[] parts = result.split("-");
                            if (parts.length > 1)
                                partNo = "" + parts[1];
                        }

                        // Only a part after "-" that contains a space is reduced to its first word
                        if(partNo!=null && partNo.contains(" "))
                        {
                            partNo = partNo.trim();
                            String[] stockcode =partNo.split(" ");
                            partNo = "" + stockcode[0];
                        }
                        else
                            partNo = result;

                        // Same search call as the keyboard path, so scanned and typed part numbers
                        // lead to the same dataRetreived handling.
                        if (NetworkUtility.isNetworkConnectionAvailable(AddMoreSparesActivity.this)) {

                            if (commonBL.getSparePart(partNo,
                                    "N",
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM))
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                        }
                        else
                            showNoInternetDialog();
                    break;

                }
            } else {

                // Result codes other than OK and CANCELED are ignored without a message.
                if(resultCode == RESULT_CANCELED) {
                    showCustomDialog(this, getString(R.string.ALERT),"You Have Cancelled Scan\nPlease Press Scan Spare Part to Start Again!"
                            , "", getString(R.string.OK), "");
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void dataRetreived(Response response) {

        // Only WS_GET_SPAREPART responses are handled; for other methods nothing happens,
        // including hiding the loader.
        switch (response.method)
        {
            case WS_GET_SPAREPART:

                ArrayList<SparesDo> tempArrSpares = null;

                if(!response.isError)
                {
                    boolean isDupicate = false;

                    // Both lists are replaced rather than cleared, so the previous adapter keeps
                    // its old list until a new adapter is set.
                    arrScanSparesDos = new ArrayList<>();
                    arrTempSparesDos = new ArrayList<>();

                    tempArrSpares = (ArrayList<SparesDo>) response.data;

                    if (tempArrSpares != null && tempArrSpares.size() > 0) {

                        isDupicate = false;

                        for (int k = 0; k < tempArrSpares.size(); k++) {

                            // Each result starts at its minimum order quantity. For example,
                            // MinOrderQty 5 with NDP "12.50" gives QTY 5 and lineAmount "62.50";
                            // TaxableValue is worked out the same way from CalculatedNDP.
                            tempArrSpares.get(k).QTY = tempArrSpares.get(k).MinOrderQty;

                           double tempvalue = tempArrSpares.get(k).QTY * Double.parseDouble(tempArrSpares.get(k).NDP);

                            tempArrSpares.get(k).lineAmount = "" + String.format("%.2f", tempvalue);

                            double tempvalue1 = tempArrSpares.get(k).QTY * Double.parseDouble(tempArrSpares.get(k).CalculatedNDP);

                            tempArrSpares.get(k).TaxableValue = "" + String.format("%.2f", tempvalue1);

                            SparesDo sparesDo = tempArrSpares.get(k);

                            if (sparesDo != null) {

                                // isValidObj(int) returns true only when no earlier result has the
                                // same SparePartId, so within one response the first occurrence of
                                // each id is kept and later ones are dropped.
                                if (arrScanSparesDos.size() > 0) {
                                    isDupicate = isValidObj(sparesDo.SparePartId);
                                    if (isDupicate)
                                        arrScanSparesDos.add(sparesDo);
                                } else
                                    arrScanSparesDos.add(sparesDo);
                            }

                        }

                    }

                    // A second filter removes results whose PartNo already appears in the cart,
                    // compared without regard to case.
                    for (SparesDo sparesDos : arrScanSparesDos)
                    {
                        boolean isDuplicate =false;
                        for (SparesDo resultSparesDos : arrSelectedSparesDos) {
                            if(sparesDos.PartNo.equalsIgnoreCase(resultSparesDos.PartNo)) {
                                isDuplicate = true;
                                break;
                            }
                        }

                        if(!isDuplicate)
                            arrTempSparesDos.add(sparesDos);

                    }

                    if(arrTempSparesDos!= null && arrTempSparesDos.size() >0)
                    {
                        arrScanSparesDos.clear();
                        arrScanSparesDos.addAll(arrTempSparesDos);
                    }
                    else
                        arrScanSparesDos.clear();


                    // When every result was already in the cart, the search box is cleared and the
                    // user is asked to scan another part.
                    if (arrScanSparesDos.size() > 0) {
                        lvSpareParts.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        CartPartsAdapter cartPartsAdapter = new CartPartsAdapter(this, arrScanSparesDos);
                        lvSpareParts.setAdapter(cartPartsAdapter);
                    }
                    else
                    {
                        lvSpareParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        etSearchPart.setText("");
                        showCustomDialog(this, getResources().getString(R.string.text_Alert),"Entered spare part is already added to Cart.Please scan other","",getString(R.string.OK),"");
                    }

                    hideloader();
                }
                else {
                    // On error, response.data is cast to String and shown as the dialog message.
                    etSearchPart.setText("");
                    hideloader();
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, "", getString(R.string.OK), "");
                }
                break;

        }

    }

    /**
     * Lists search results with quantity controls and an add button. Each row's listeners capture
     * its position and write quantity and line amount straight into the SparesDo objects.
     */
    public class CartPartsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;

        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrayList) {
            this.arrSparesDoDO = arrayList;
            this.mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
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
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each row
            // gets fresh listeners bound to its current position.
            View rowView = inflater.inflate(R.layout.listitem_ordersummary, viewGroup, false);


            final TextView tvPartNo = rowView.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = rowView.findViewById(R.id.tvPartDesc);
            TextView tvNdp = rowView.findViewById(R.id.tvNdp);
            TextView tvStockUnits = rowView.findViewById(R.id.tvStockUnits);
            TextView tvMOQ = rowView.findViewById(R.id.tvMOQ);
            final TextView tvAddtoCart = rowView.findViewById(R.id.tvAddtoCart);
            final TextView tvTotal = rowView.findViewById(R.id.tvTotalAmount);

            ImageView ivDelete = rowView.findViewById(R.id.ivDelete);

            ImageView ivPlus = rowView.findViewById(R.id.ivPlus);

            ImageView ivMinus = rowView.findViewById(R.id.ivMinus);

            final EditText etQuantity = rowView.findViewById(R.id.etQuantity);

            ivDelete.setVisibility(View.GONE);

            tvAddtoCart.setVisibility(View.VISIBLE);

            try {
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(i).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(i).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(i).NDP);
                tvStockUnits.setText(arrSparesDoDO.get(i).StockUnits + " Units");
                tvMOQ.setText("" + arrSparesDoDO.get(i).MinOrderQty);
                etQuantity.setText("" + arrSparesDoDO.get(i).QTY);
                tvTotal.setText("" + arrSparesDoDO.get(i).lineAmount);

                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // Plus adds one MinOrderQty to the typed value. For example, with a
                            // minimum of 5, 10 becomes 15, and the text watcher then recomputes
                            // the line total.
                            arrSparesDoDO.get(i).QTY = StringUtils.getInt(etQuantity.getText().toString()) + arrSparesDoDO.get(i).MinOrderQty;
                            etQuantity.setText("" + arrSparesDoDO.get(i).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());
                        }
                    }
                });

                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // Minus subtracts MinOrderQty only while the value is above the
                            // minimum, so it never goes below MinOrderQty by this button; with a
                            // minimum of 5, 5 stays 5 and 15 becomes 10.
                            if (StringUtils.getInt(etQuantity.getText().toString()) > arrSparesDoDO.get(i).MinOrderQty) {
                                arrSparesDoDO.get(i).QTY = StringUtils.getInt(etQuantity.getText().toString()) - arrSparesDoDO.get(i).MinOrderQty;
                                etQuantity.setText("" + arrSparesDoDO.get(i).QTY);
                                etQuantity.setSelection(etQuantity.getText().length());
                            }
                        }
                    }
                });


                tvAddtoCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check uses the stored QTY against the MOQ field, while plus, minus
                        // and the text watcher step by MinOrderQty.
                        if(!etQuantity.getText().toString().equalsIgnoreCase("")
                                && !etQuantity.getText().toString().equalsIgnoreCase("0")
                                && isMultipleNumber(arrSparesDoDO.get(i).QTY,arrSparesDoDO.get(i).MOQ))
                        {
                            // The same SparesDo object moves to the cart, and removing it from the
                            // adapter list also removes it from arrScanSparesDos.
                            arrSelectedSparesDos.add(arrSparesDoDO.get(i));

                            arrSparesDoDO.remove(i);

                            if (arrSelectedSparesDos.size() > 0) {
                                llCartBadge.setVisibility(View.VISIBLE);
                                tvCartCount.setText("" + arrSelectedSparesDos.size());
                            }
                        }
                        else {
                            // On failure the quantity box is reset to the MOQ value, which fires
                            // the text watcher and updates QTY and the total.
                            etQuantity.setText(""+ arrSparesDoDO.get(i).MOQ);
                            showCustomDialog(mContext, getResources().getString(R.string.text_Alert),
                                    "Quantity cannot be zero OR should be multiples of " + arrSparesDoDO.get(i).MOQ,
                                    getResources().getString(R.string.text_Ok), "", "");
                        }
                        // Once the last result has been added, the search box is cleared and the
                        // no-data view replaces the list.
                        if(arrSparesDoDO.size()==0){
                            etSearchPart.setText("");
                            lvSpareParts.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                        // Redraws the list so that positions captured by the row listeners match
                        // the list after a removal.
                        notifyDataSetChanged();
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
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {

                            // Typed values above 1000 are replaced by MinOrderQty; setting that
                            // text fires this watcher again, which then stores the smaller value.
                            if(StringUtils.getInt(etQuantity.getText().toString()) <= 1000)
                            {
                                arrSparesDoDO.get(i).QTY = StringUtils.getInt(etQuantity.getText().toString());

                                double tempvalue = arrSparesDoDO.get(i).QTY * Double.parseDouble(arrSparesDoDO.get(i).NDP);

                                tvTotal.setText("" + String.format("%.2f", tempvalue));

                                arrSparesDoDO.get(i).lineAmount = tvTotal.getText().toString();

                            }
                            else {
                                etQuantity.setText("" + arrSparesDoDO.get(i).MinOrderQty);
                                etQuantity.setSelection(etQuantity.getText().length());
                                showCustomDialog(mContext, getResources().getString(R.string.text_Alert), "You cannot enter more than 1000",
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // An empty box or "0" resets the stored quantity and total to
                            // MinOrderQty without changing the visible text.
                            arrSparesDoDO.get(i).QTY = arrSparesDoDO.get(i).MinOrderQty;

                            double tempvalue = arrSparesDoDO.get(i).QTY * Double.parseDouble(arrSparesDoDO.get(i).NDP);

                            tvTotal.setText("" + String.format("%.2f", tempvalue));

                            arrSparesDoDO.get(i).lineAmount = tvTotal.getText().toString();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            return rowView;
        }
    }


    /**
     * Returns true when no part in arrScanSparesDos has the given SparePartId; dataRetreived uses
     * this to keep only the first result with each id.
     */
    private boolean isValidObj(int SparePartId)
    {
        boolean isvalid=true;
        for(int i=0; i<arrScanSparesDos.size(); i++)
        {
            if(arrScanSparesDos.get(i).SparePartId==SparePartId)
                isvalid=false;
        }
        return isvalid;
    }

    /**
     * Returns false when any cart entry has the given PartNo, compared without regard to case, and
     * true otherwise, including when the cart is empty.
     */
    private boolean isValidObj(String PartNo)
    {
        boolean isvalid=true;
        for(int i=0; i<arrSelectedSparesDos.size(); i++)
        {
            if(arrSelectedSparesDos.get(i).PartNo.equalsIgnoreCase(PartNo))
                isvalid=false;
        }
        return isvalid;
    }

    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly here; it only shows a Yes/No dialog tagged
        // "ManagerNewLeadExit".
        showCustomDialog(this, getResources().getString(R.string.text_Alert), "Do you want to exit without adding spares?",
                getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");

    }

    /**
     * Returns true when num equals multipleOf times some i from 0 to 1000. So 0 always passes, 12
     * with multipleOf 4 passes at i = 3, and with multipleOf 0 only num 0 passes. Values above 1000
     * × multipleOf never pass: with multipleOf 4, 4000 passes and 4004 does not.
     */
    public boolean isMultipleNumber(int num, int multipleOf) {
        boolean result = false;

        int i = 0;
        // Because i starts at 0, a negative num never matches a positive multipleOf; for example,
        // -4 with multipleOf 4 returns false.
        for (i = 0; i <= 1000; i++) {
            if (num == (multipleOf * i)) {
                result = true;
                break;
            }
        }

        return  result;
    }
}
