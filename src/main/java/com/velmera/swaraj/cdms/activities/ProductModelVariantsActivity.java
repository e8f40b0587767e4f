/*
 * Shows the variants of one tractor model and lets the user add a chosen variant to the cart.
 * initialize builds the screen inside the base layout, loads the model image from the
 * "MODEL_IMAGE" extra and, when a network is available, asks CommonBL for the variants of the
 * model id taken from the "MODEL_ID" extra. Replies come back through dataRetreived, which either
 * fills the list from the variants response or reports the add-to-cart result. hitService takes
 * one ProductModelVariantsPojo and posts an add-to-cart request, whose reply also lands in
 * dataRetreived, and onResume refreshes the cart count.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ProductModelVariantAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.models.ProductModelVariantsPojo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProductModelVariantsActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    TextView mTvTitle;
    ArrayList<String> arrayList = new ArrayList<>();
    private CommonBL commonBL;
    private ImageView mIvModelImage;
    private TextView tvItemCount;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart count on every resume, so a count changed while this screen was in
        // the background is shown again.
        showCartCount();
    }

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header with the tractor purchase title, hides the
        // floating menu and locks the drawer, matching the other product screens.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_tractor_purchase));
        llFloatingMenu.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        // The layout is inflated with no parent, so it gets explicit match_parent (-1, -1) params
        // when it is added to llBaseMiddle below.
        CoordinatorLayout rootView = (CoordinatorLayout) inflater.inflate(R.layout.activity_product_model_variants, null);
        mIvModelImage = (ImageView) rootView.findViewById(R.id.iv_model_image);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        loadImage(mIvModelImage, getIntent().getStringExtra("MODEL_IMAGE"));
        llBaseMiddle.addView(rootView, new LinearLayout.LayoutParams(-1, -1));
        // The layout manager is set here, before any response, because a RecyclerView shows no
        // items without one.
        setDataInViewObjects();

        // hitService also uses this field, so it must be created here before any add-to-cart call.
        commonBL = new CommonBL(this, this);
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The loader is shown only when the request was accepted, so a refused request never
            // leaves a loader waiting for a reply.
            if (commonBL.getProductModelVariantsDetail(getJsonData())) {
                showloader(getString(R.string.MSG_FETCHING_DETAILS));
            }
        } else {
            // Offline, only a popup is shown and no request is made, so the list stays empty.
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
        }
    }


    /**
     * Builds the request body with the model id as a string; for example MODEL_ID 42 gives
     * {"modelid":"42"}, and a missing extra gives "0".
     */
    private String getJsonData() {
        try {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(JsonTags.modelid.name(), String.valueOf(getIntent().getIntExtra("MODEL_ID", 0)));
            return new Gson().toJson(hashMap);


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void setDataInViewObjects() {
        mTvTitle.setText("SELECT VARIANTS");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        // The loader is hidden for every reply, whichever service method it came from.
        hideloader();
        if (response.method == ServiceMethods.WS_GET_SWARAJ_PRODUCT_MODEL_VARIANTS) {
            try {
                // The reply is parsed as a JSON array and serialised again for Gson; a payload
                // that is not an array throws, is caught, and leaves the current list unchanged.
                JSONArray jsonArray = new JSONArray(response.data.toString());
                ArrayList<ProductModelVariantsPojo> pojoArrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProductModelVariantsPojo>>() {
                }.getType());
                // Each successful reply builds a new adapter, which replaces any list already
                // shown.
                ProductModelVariantAdapter adapter = new ProductModelVariantAdapter(this, pojoArrayList);
                mRecyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.method == ServiceMethods.WS_GET_SWARAJ_ADD_TO_CART) {
            // The add-to-cart reply is read as integer text; only 1 counts as success, and any
            // other number shows the failure toast.
            if (Integer.parseInt(response.data.toString()) == 1) {
                Toast.makeText(this, "Product is added to Cart successfully.", Toast.LENGTH_SHORT).show();
                // After a successful add, the cart listing is fetched again so the cart reflects
                // the new item.
                getCartListing();

            } else {
                Toast.makeText(this, "Product could not be added into cart.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one variant to the cart: sap id, model code, quantity and master model name from the
     * pojo, plus the dealer id from preferences (0 when none is stored).
     */
    public void hitService(ProductModelVariantsPojo pojo) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(JsonTags.sapId.name(), pojo.getSapId());
            hashMap.put(JsonTags.modelCode.name(), pojo.getModelCode());
            hashMap.put(JsonTags.quantity.name(), pojo.getQty());
            hashMap.put(JsonTags.modelMasterCode.name(), pojo.getMasterModelName());
            hashMap.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            // As in initialize, the loader appears only if addToCart accepted the request; the
            // result arrives under WS_GET_SWARAJ_ADD_TO_CART.
            if (commonBL.addToCart(new Gson().toJson(hashMap))) {
                showloader(getString(R.string.MSG_ADDING_ITEM_CART));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
        }
    }
}
