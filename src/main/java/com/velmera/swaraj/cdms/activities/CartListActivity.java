/*
 * Manages a tractor purchase cart: it loads the cart, lets the user add a variant by its model
 * code, deletes items and submits the whole cart as one order. On start, initialize requests both
 * the cart listing and the full variant list. Every server reply comes back through dataRetreived,
 * which switches on the request method. A successful add or delete reloads the cart, so the list
 * and its quantity total are rebuilt from server data. The fields arrTractorCart, variantList and
 * addToCartHashMap carry state between these steps. Requests go out as JSON built with Gson from
 * maps keyed by JsonTags names.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomAutoVariantAdapter;
import com.velmera.swaraj.cdms.adapters.TractorCartAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.models.ProductModelVariantsPojo;
import com.velmera.swaraj.cdms.objects.TractorCartDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class CartListActivity extends BaseActivity implements OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayout ll_no_records_found, llHeader;
    private TextView tv_total_value_order, tv_total_value_order_title, mTvTitle, mTvAddNewPart;
    private CommonBL commonBL;
    private Button btn_save_order;
    /**
     * This holds the cart as last returned by the server. It stays null until the first successful
     * listing, and both the adapter and the order string are built from it.
     */
    private ArrayList<TractorCartDo> arrTractorCart;
    private TractorCartAdapter adapter;
    /**
     * The dialog's click listeners read this field. It is assigned in
     * openDialogEnterPartManuallyNew before the dialog is shown, so it is set by the time any
     * click arrives.
     */
    private AlertDialog alertDialog = null;
    /**
     * This list fills the autocomplete and is the reference used to check typed codes. It is empty
     * until the all-variants reply has been parsed.
     */
    private ArrayList<ProductModelVariantsPojo> variantList = new ArrayList<>();
    /**
     * This map holds the add-to-cart request body. getSelectedVariant rebuilds it for each matched
     * variant before it is serialised.
     */
    private HashMap<String, Object> addToCartHashMap;

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, not only at creation.
        showCartCount();
    }

    @SuppressLint("InflateParams")
	@Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_tractor_purchase));
        llFloatingMenu.setVisibility(View.GONE);
        rlBadgeCart.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.VISIBLE);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        setDrawerEnabled(false);

        ScrollView sv = (ScrollView) inflater.inflate(R.layout.activity_cart_list, null);

        mRecyclerView = (RecyclerView) sv.findViewById(R.id.recyclerView);
        mTvTitle = (TextView) sv.findViewById(R.id.tv_title);
        mTvAddNewPart = (TextView) sv.findViewById(R.id.tv_add_new_part);
        llHeader = (LinearLayout) sv.findViewById(R.id.llHeader);
        ll_no_records_found = (LinearLayout) sv.findViewById(R.id.ll_no_records_found);
        tv_total_value_order = (TextView) sv.findViewById(R.id.tv_total_value_order);
        tv_total_value_order_title = (TextView) sv.findViewById(R.id.tv_total_value_order_title);
        btn_save_order = (Button) sv.findViewById(R.id.btn_save_order);

        btn_save_order.setOnClickListener(this);
        mTvTitle.setText(getString(R.string.cart_detail));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvAddNewPart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogEnterPartManuallyNew();
            }
        });
        llBaseMiddle.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The cart and variant requests are sent one after the other. Their replies are handled
        // separately in dataRetreived, in whatever order they arrive.
        getCartListing(this);
        getAllVariants();
    }

    /**
     * Builds a non-cancelable dialog for adding a variant by typing its model code. Any exception
     * while building or showing it is printed, and no dialog appears.
     */
    private void openDialogEnterPartManuallyNew() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View view = inflater.inflate(R.layout.dialog_add_part_in_cart_2, null);
            final AutoCompleteTextView etVariantName = (AutoCompleteTextView) view.findViewById(R.id.et_part_name);
            ImageView imgCross = (ImageView) view.findViewById(R.id.imgCross);
            ImageView iv_done = (ImageView) view.findViewById(R.id.iv_done);
            alert.setView(view);
            alert.setCancelable(false);
            // The adapter gets the variantList that exists when the dialog opens. Variants that
            // arrive later only reach dialogs opened after they arrive.
            etVariantName.setAdapter(new CustomAutoVariantAdapter(CartListActivity.this, R.layout.layout_spinner_item, variantList));
            imgCross.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
            iv_done.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first, so it is closed whether or not the input
                    // passes the checks below.
                    View view1 = alertDialog.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }

                    if (!TextUtils.isEmpty(etVariantName.getText())) {
                        if (isValidVariant(etVariantName.getText().toString())) {
                            // The code is looked up again here, ignoring case as isValidVariant
                            // does, to find the matching object. The first match sets
                            // addToCartHashMap.
                            for (ProductModelVariantsPojo variant : variantList) {
                                if (variant.getModelCode().equalsIgnoreCase(etVariantName.getText().toString())) {
                                    getSelectedVariant(variant);
                                    break;
                                }
                            }
                            if (NetworkUtility.isNetworkConnectionAvailable(CartListActivity.this)) {
                                // The request body comes from getSelectedVariant, called with the
                                // variant that matches the typed text.
                                String str_searchTractorDetails = new Gson().toJson(addToCartHashMap);
                                // The loader is shown only when addToCart returns true. The reply
                                // is handled under WS_GET_SWARAJ_ADD_TO_CART.
                                if (commonBL.addToCart(str_searchTractorDetails)) {
                                    showloader(getString(R.string.MSG_ADDING_ITEM_CART));
                                }
                            } else {
                                showPopup(CartListActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
                            }
                        } else {
                            Toast.makeText(CartListActivity.this, CartListActivity.this.getResources().getString(R.string.MSG_ENTER_VALID_VARIANT), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CartListActivity.this, CartListActivity.this.getResources().getString(R.string.MSG_ENTER_VARIANT), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alertDialog = alert.create();
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any variant's model code equals the input, ignoring case. It returns
     * false when nothing matches or variantList is empty. For example, "abc" matches a stored
     * "ABC".
     */
    private boolean isValidVariant(String variantCode) {
        boolean isValidVariant = false;
        for (int i = 0; i < variantList.size(); i++) {
            if (variantList.get(i).getModelCode().equalsIgnoreCase(variantCode)) {
                isValidVariant = true;
                break;
            } else {
                isValidVariant = false;
            }
        }
        return isValidVariant;
    }

    /**
     * Sums the quantity of every cart item into the total field. For example, items with
     * quantities 2 and 3 show 5. It expects arrTractorCart to be non-null.
     */
    public void notifyQuantity() {
        int sum = 0;
        for (int i = 0; i < arrTractorCart.size(); i++) {
            sum = sum + arrTractorCart.get(i).getQuantity();
        }
        tv_total_value_order.setText(String.valueOf(sum));
    }


    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_CART_LISTING:
                if (!response.isError) {
                    // This empties the previous list, which the current adapter was built with,
                    // before the field is pointed at the new reply data.
                    if (arrTractorCart != null) {
                        arrTractorCart.clear();
                    }
                    arrTractorCart = (ArrayList<TractorCartDo>) response.data;
                    // A null or empty reply and an error reply both get the same no-records
                    // layout, with the header, list, total and save button hidden.
                    if (arrTractorCart != null && arrTractorCart.size() > 0) {
                        notifyQuantity();
                        llHeader.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ll_no_records_found.setVisibility(View.GONE);
                        tv_total_value_order_title.setVisibility(View.VISIBLE);
                        btn_save_order.setVisibility(View.VISIBLE);
                        tv_total_value_order.setVisibility(View.VISIBLE);
                        adapter = new TractorCartAdapter(CartListActivity.this, arrTractorCart);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        ll_no_records_found.setVisibility(View.VISIBLE);
                        llHeader.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        tv_total_value_order_title.setVisibility(View.GONE);
                        btn_save_order.setVisibility(View.GONE);
                        tv_total_value_order.setVisibility(View.GONE);
                    }
                    hideloader();
                } else {
                    hideloader();
                    ll_no_records_found.setVisibility(View.VISIBLE);
                    llHeader.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    tv_total_value_order_title.setVisibility(View.GONE);
                    btn_save_order.setVisibility(View.GONE);
                    tv_total_value_order.setVisibility(View.GONE);
                }
                break;

            case WS_SUBMIT_CART_ORDER:
                if (!response.isError) {
                    hideloader();
                    showCustomDialog(CartListActivity.this, "Success", "Order submitted successfully", getString(R.string.OK), "", "Exit");
                    // After a successful submission, the stored cart count is reset to the string
                    // "0".
                    preferences.saveStringInPreference(Preferences.CART_COUNT, "0");
                } else {
                    hideloader();
                    showCustomDialog(CartListActivity.this, getResources().getString(R.string.text_Alert), "Some error occurred", getString(R.string.OK), "", "");
                }
                break;
            case WS_GET_ALL_VARIANTS:
                if (!response.isError) {
                    hideloader();
                    try {
                        // The reply is parsed as a JSON array and then mapped to variant objects.
                        // If either step throws, variantList keeps its previous contents.
                        JSONArray mJsonArr = new JSONArray(response.data.toString());
                        variantList = new Gson().fromJson(mJsonArr.toString(), new TypeToken<ArrayList<ProductModelVariantsPojo>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    hideloader();
                    showCustomDialog(CartListActivity.this, getResources().getString(R.string.text_Alert), "Some error occurred", getString(R.string.OK), "", "");
                }
                break;

            case WS_GET_SWARAJ_ADD_TO_CART:
                if (!response.isError) {
                    hideloader();
                    Toast.makeText(CartListActivity.this, "Product is added to cart successfully.", Toast.LENGTH_SHORT).show();
                    // The cart is reloaded after a successful add, so the new item and the updated
                    // total come from the server.
                    getCartListing(CartListActivity.this);
                } else {
                    hideloader();
                    showCustomDialog(CartListActivity.this, getResources().getString(R.string.text_Alert), "\"Product could not be added into cart.", getString(R.string.OK), "", "");
                }
                break;

            case WS_DELETE_CART_ITEM:
                if (!response.isError) {
                    hideloader();
                    Toast.makeText(CartListActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
                    getCartListing(CartListActivity.this);
                } else {
                    hideloader();
                    showCustomDialog(CartListActivity.this, getResources().getString(R.string.text_Alert), "Some error occurred", getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * This runs only from the save button, which dataRetreived makes visible only when the cart
     * has items. So arrTractorCart is non-null and non-empty here.
     */
    private void saveCartOrder() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            String str_pickTractorDetails = getCartDetails();
            if (commonBL.submitCartOrder(str_pickTractorDetails)) {
                showloader(getString(R.string.MSG_PLACING_ORDER));
            }
        } else {
            showNoInternetDialog();
        }
    }

    private void getAllVariants() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            commonBL.getAllVariantsDetail();
        } else {
            showNoInternetDialog();
        }

    }

    /**
     * Builds the submit body from the order string, the dealer id and the branch id. Both ids
     * default to 0 when they are not stored. An empty string is returned if building fails.
     */
    private String getCartDetails() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put(JsonTags.order.name(), getSelectedOrders());
            params.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            params.put(JsonTags.branchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            return new Gson().toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Encodes each cart item as "modelCode,quantity,sapId:" and joins them with no separator. For
     * example, items A (quantity 2, SAP 10) and B (quantity 1, SAP 11) give "A,2,10:B,1,11:", with
     * a trailing colon.
     */
    private String getSelectedOrders() {
        StringBuilder selectedOrders = new StringBuilder("");
        for (int cartPos = 0; cartPos < arrTractorCart.size(); cartPos++) {
            selectedOrders.append(arrTractorCart.get(cartPos).getModelCode() + "," + arrTractorCart.get(cartPos).getQuantity() + "," + arrTractorCart.get(cartPos).getSapId() + ":");
        }
        return selectedOrders.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_order:
                saveCartOrder();
        }
    }

    /**
     * Copies the chosen variant's SAP id, model code, default quantity and master model name into
     * a fresh request map. It also adds the stored dealer id.
     */
    public void getSelectedVariant(ProductModelVariantsPojo variantDo) {
        addToCartHashMap = new HashMap<>();
        addToCartHashMap.put(JsonTags.sapId.name(), variantDo.getSapId());
        addToCartHashMap.put(JsonTags.modelCode.name(), variantDo.getModelCode());
        addToCartHashMap.put(JsonTags.quantity.name(), variantDo.getQty());
        addToCartHashMap.put(JsonTags.modelMasterCode.name(), variantDo.getMasterModelName());
        addToCartHashMap.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
    }

    /**
     * Sends a delete for the item, identified by its SAP id under the product key, along with the
     * dealer id. No loader is shown. A successful reply reloads the cart listing.
     */
    public void deleteCartItem(TractorCartDo tcd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(JsonTags.product.name(), tcd.getSapId());
        params.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            String str_params = new Gson().toJson(params);
            commonBL.deleteCartItem(str_params);
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
        }
    }
}
