/*
 * Shows one lost sale's spare parts in a list. The Status and flag extras decide whether the edit
 * and mark-as-closed controls appear, and both are also passed to StoreManagerSparesAdapter.
 * loadSparesData fills arrSpares on a background thread, after which the UI thread either binds
 * the adapter or shows the no-data text. The activity registers itself with the adapter as its
 * SparesOrderDeleteListner.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.StoreManagerSparesAdapter;
import com.velmera.swaraj.cdms.listners.SparesOrderDeleteListner;
import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.util.ArrayList;

public class StoreLostSalesDetailsActivity extends BaseActivity implements SparesOrderDeleteListner {


    private RelativeLayout rlSalesDetails;
    private TextView tvLostSaleNo, tvLostDate, tvTotalItems, tvViewRemarks, tvMarkasClosed, tvNodata;
    private ListView lvSparesinOrder;
    private ArrayList<MaterialsDO> arrSpares;

    /**
     * Both default to an empty string when the launching Intent lacks the extra, so the
     * equalsIgnoreCase check below never meets null.
     */
    private String Status = "";
    private String flag = "";
    private ImageView ivEdit;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_lostsalesdetails));
        setDrawerEnabled(false);

        rlSalesDetails = (RelativeLayout) inflater.inflate(R.layout.activity_store_lostsaledetails, null);
        tvLostSaleNo = (TextView) rlSalesDetails.findViewById(R.id.tvLostSaleNo);
        tvLostDate = (TextView) rlSalesDetails.findViewById(R.id.tvLostDate);
        tvTotalItems = (TextView) rlSalesDetails.findViewById(R.id.tvTotalItems);
        tvMarkasClosed = (TextView) rlSalesDetails.findViewById(R.id.tvMarkasClosed);
        tvViewRemarks = (TextView) rlSalesDetails.findViewById(R.id.tvViewRemarks);
        tvNodata = (TextView) rlSalesDetails.findViewById(R.id.tvNodata);
        lvSparesinOrder = (ListView) rlSalesDetails.findViewById(R.id.lvSparesinOrder);
        ivEdit = (ImageView) rlSalesDetails.findViewById(R.id.ivEdit);

        if (getIntent().hasExtra("Status")) {
            Status = getIntent().getStringExtra("Status");
        }

        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }
        // Any status other than Confirmed, in any letter case and including a missing one, leaves
        // the edit and close controls visible.
        if (Status.equalsIgnoreCase("Confirmed")) {
            ivEdit.setVisibility(View.GONE);
            tvMarkasClosed.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.VISIBLE);
            tvMarkasClosed.setVisibility(View.VISIBLE);
        }


        // Loading runs off the UI thread, and every view change is posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSparesData();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With the five items that loadSparesData adds, this branch binds the
                        // adapter; the no-data text shows only when the list is empty.
                        if (arrSpares != null && arrSpares.size() > 0) {
                            lvSparesinOrder.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);

                            // The activity is passed twice, as the Context and as the listener
                            // that receives UpdateOrderArray calls.
                            StoreManagerSparesAdapter sparesAdapter = new StoreManagerSparesAdapter(StoreLostSalesDetailsActivity.this, arrSpares, Status, flag, StoreLostSalesDetailsActivity.this);
                            lvSparesinOrder.setAdapter(sparesAdapter);

                        } else {
                            lvSparesinOrder.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            tvNodata.setText("There are no spare in this order");
                        }
                    }
                });
            }
        }).start();


        // Added with MATCH_PARENT in both directions so the details fill llBaseMiddle.
        llBaseMiddle.addView(rlSalesDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    public void loadSparesData() {

        // Each call makes a fresh list and replaces any earlier one rather than adding to it.
        arrSpares = new ArrayList<MaterialsDO>();

        // Fills the list with five empty placeholder items
        for (int i = 0; i < 5; i++) {
            MaterialsDO materialsDO = new MaterialsDO();


            arrSpares.add(materialsDO);
        }
    }



    @Override
    public void UpdateOrderArray(ArrayList<MaterialsDO> arr) {

    }
}
