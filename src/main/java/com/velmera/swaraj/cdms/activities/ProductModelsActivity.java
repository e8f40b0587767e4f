/*
 * Lists the models of one product in a two-column grid and opens the variants screen for the
 * tapped model. initialize reads the product name, image and id from the intent extras set by
 * ProductsActivity, shows the name and image, and, when online, asks CommonBL for the models under
 * that product id. dataRetreived turns the WS_GET_SWARAJ_PRODUCT_MODELS reply into ProductItemPojo
 * items and binds them through a BaseAdapter callback. Tapping a card starts
 * ProductModelVariantsActivity with the model's id and image under the keys that screen reads.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.BaseAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.models.ProductItemPojo;
import com.velmera.swaraj.cdms.utils.ItemDecorationAlbumColumns;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProductModelsActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    ImageView mIvProductImage;
    TextView mTvTitle, mTvTractorName;
    ArrayList<String> arrayList = new ArrayList<>();
    private CommonBL commonBL;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart count each time the screen resumes.
        showCartCount();
    }

    @Override
    public void initialize() {
        // Same header setup as the other product screens: arrow header with the tractor purchase
        // title, no floating menu, drawer disabled.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_tractor_purchase));
        llFloatingMenu.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        CoordinatorLayout rootView = (CoordinatorLayout) inflater.inflate(R.layout.activity_product_models, null);
        mIvProductImage = (ImageView)rootView.findViewById(R.id.iv_product_image);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTvTractorName = (TextView) rootView.findViewById(R.id.tv_tractor_name);
        // The name and image come from the extras ProductsActivity puts on the intent when a
        // product card is tapped.
        mTvTractorName.setText(getIntent().getStringExtra("PRODUCT_NAME"));
        loadImage(mIvProductImage, getIntent().getStringExtra("PRODUCT_IMAGE"));
        mTvTitle.setText("SELECT MODEL");
        // The layout was inflated without a parent, so match_parent (-1, -1) params are given
        // here.
        llBaseMiddle.addView(rootView, new LinearLayout.LayoutParams(-1, -1));
        setDataInViewObjects();

        commonBL = new CommonBL(this, this);
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The loader is shown only when the request was accepted; offline, a popup is shown
            // instead and nothing is requested.
            if(commonBL.getProductModelsDetail(getJsonData())){
                showloader(getString(R.string.MSG_FETCHING_DETAILS));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
        }
    }

    /**
     * Builds the body with the product id as the parent id string; for example PRODUCT_ID 7 gives
     * {"parentId":"7"}, and a missing extra gives "0".
     */
    private String getJsonData() {
        try {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(JsonTags.parentId.name(), String.valueOf(getIntent().getIntExtra("PRODUCT_ID",0)));
            return new Gson().toJson(hashMap);


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void setDataInViewObjects(){
        // The grid's column count (2) is also passed to the item decoration along with the margin8
        // spacing, so both values must change together.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.margin8),2));
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        // The loader is hidden for every reply; only the models reply is acted on, and others are
        // ignored.
        hideloader();
        if(response.method== ServiceMethods.WS_GET_SWARAJ_PRODUCT_MODELS){
            try {
                JSONArray jsonArray= new JSONArray(response.data.toString());
                // Declared final so the row-binding callback and the click listeners can read the
                // list later.
                final ArrayList<ProductItemPojo> pojoArrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProductItemPojo>>() {
                }.getType());
                // BaseAdapter is given the list, the item_product row layout and a callback; onSet
                // fills the row view for the given position.
                BaseAdapter adapter=new BaseAdapter<>(pojoArrayList,R.layout.item_product, new BaseAdapter.OnLayoutSet() {
                    @Override
                    public void onSet(View view, final int position) {
                      try{
                          ImageView imageView=(ImageView) view.findViewById(R.id.imageView);
                          CardView cardView=(CardView)view.findViewById(R.id.cardView);
                          TextView textView = (TextView)view.findViewById(R.id.textView);
                          // Each row shows the item's image and tractor name; a missing view or
                          // item throws and is caught below, leaving that row unfilled.
                          loadImage(imageView, pojoArrayList.get(position).getImageName());
                          textView.setText(pojoArrayList.get(position).getTractorName());

                          // A new listener is set on each bind, so a reused card always opens the
                          // item at its current position.
                          cardView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  // The item's tractor id and image travel as MODEL_ID and
                                  // MODEL_IMAGE, the keys ProductModelVariantsActivity reads for
                                  // its request and header image.
                                  startActivity(new Intent(ProductModelsActivity.this,ProductModelVariantsActivity.class)
                                          .putExtra("MODEL_ID",pojoArrayList.get(position).getTractorId())
                                          .putExtra("MODEL_IMAGE", pojoArrayList.get(position).getImageName()));
                              }
                          });

                      }catch (Exception e){
                          e.printStackTrace();
                      }
                    }

                });

                mRecyclerView.setAdapter(adapter);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
