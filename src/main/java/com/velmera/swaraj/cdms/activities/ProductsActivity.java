/*
 * Shows the top-level tractor products in a two-column grid and opens the models screen for the
 * tapped product. initialize builds the screen, shows the cart badge and, when online, asks
 * CommonBL for the product list with an empty request body. dataRetreived handles only the
 * WS_GET_SWARAJ_PRODUCTS reply, turning it into ProductItemPojo items bound through a BaseAdapter
 * callback. A tap starts ProductModelsActivity with the product's id, name and image.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.BaseAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.models.ProductItemPojo;
import com.velmera.swaraj.cdms.utils.ItemDecorationAlbumColumns;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProductsActivity extends BaseActivity {

    RecyclerView recyclerView;
    private CommonBL commonBL;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart count each time this screen resumes.
        showCartCount();
    }

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_tractor_purchase));
        llFloatingMenu.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.VISIBLE);
        // Of the three product screens, this one alone sets the cart badge visible here.
        rlBadgeCart.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.activity_products, null);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        llBaseMiddle.addView(rootView, new LinearLayout.LayoutParams(-1, -1));
        setDataInViewObjects();
        commonBL = new CommonBL(this, this);
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The product list request carries an empty body, so it sends no filter; the loader is
            // shown only when the request was accepted.
            if(commonBL.getProductDetail("")){
                showloader(getString(R.string.MSG_FETCHING_DETAILS));
            }
        } else {
            // Offline, only a popup appears and the grid stays empty.
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
        }

    }

    private void setDataInViewObjects(){
        // Two grid columns, with the same count passed to the item decoration together with the
        // margin8 spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.margin8),2));
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        {
            // The loader is hidden before the switch, so it is cleared for every reply method,
            // including ones this screen ignores.
            hideloader();
            switch (response.method) {
                case WS_GET_SWARAJ_PRODUCTS:
                    try {
                        JSONArray jsonArray= new JSONArray(response.data.toString());
                        // The reply is parsed as a JSON array, then re-serialised for Gson; a
                        // reply that is not an array is caught below and the grid stays as it was.
                        final ArrayList<ProductItemPojo> pojoArrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProductItemPojo>>() {
                        }.getType());
                        // Rows use the item_product layout; onSet fills the image, name and click
                        // action for each position.
                        BaseAdapter adapter=new BaseAdapter<>(pojoArrayList,R.layout.item_product, new BaseAdapter.OnLayoutSet() {
                            @Override
                            public void onSet(View view, final int position) {
                               try{
                                   ImageView imageView=(ImageView) view.findViewById(R.id.imageView);
                                   CardView cardView=(CardView)view.findViewById(R.id.cardView);
                                   TextView textView = (TextView)view.findViewById(R.id.textView);
                                   loadImage(imageView, pojoArrayList.get(position).getImageName());
                                   textView.setText(pojoArrayList.get(position).getTractorName());

                                   // The listener captures the final position, so each card opens
                                   // the product it was bound to.
                                   cardView.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The three extras are the keys ProductModelsActivity
                                           // reads: PRODUCT_ID for its request, PRODUCT_NAME for
                                           // its title text and PRODUCT_IMAGE for its header
                                           // image.
                                           startActivity(new Intent(ProductsActivity.this,ProductModelsActivity.class)
                                                   .putExtra("PRODUCT_ID",pojoArrayList.get(position).getTractorId()
                                                   ).putExtra("PRODUCT_NAME", pojoArrayList.get(position).getTractorName())
                                                   .putExtra("PRODUCT_IMAGE", pojoArrayList.get(position).getImageName()));
                                       }
                                   });

                               }catch (Exception e){
                                   e.printStackTrace();
                               }
                            }

                        });

                        // A new adapter replaces any grid shown before, so each reply shows only
                        // the latest list.
                        recyclerView.setAdapter(adapter);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
