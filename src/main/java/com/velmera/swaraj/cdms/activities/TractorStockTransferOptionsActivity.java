/*
 * Shows a stock-transfer menu inside the base activity's middle area, with a header filled from
 * stored dealer and user preferences. initialize inflates the layout, fills three header TextViews
 * and registers this activity as the click listener for five views. onClick then sends the four
 * transfer options to GenerateDeliveryChallanActivity, told apart by an integer "From" extra, and
 * the history row to StockTransfersActivity. The listeners only work once initialize has run.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class TractorStockTransferOptionsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llOptions, llSpareSaleHistory;
    private TextView tvDealerCompany, tvDealerName, tvArea, tvDealerToDealer, tvShowroomToBranch, tvBranchToShowroom, tvBranchToBranch;
    private Preferences preferences;

    @Override
    public void initialize() {
        // Switches the base chrome to the back-arrow header and hides the floating menu and cart
        // badge, so only the title and back arrow sit above the options.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        rlBadgeCart.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(R.string.text_stocktransfers);
        setDrawerEnabled(false);
        // Inflated with a null parent, so the root gets its layout params from the addView call at
        // the end of this method.
        llOptions = (LinearLayout) inflater.inflate(R.layout.stock_transfer_option, null);
        tvDealerCompany = (TextView) llOptions.findViewById(R.id.tvDealerCompany);
        tvDealerName = (TextView) llOptions.findViewById(R.id.tvDealerName);
        tvArea = (TextView) llOptions.findViewById(R.id.tvArea);
        tvDealerToDealer = (TextView) llOptions.findViewById(R.id.tvDealerToDealer);
        tvShowroomToBranch = (TextView) llOptions.findViewById(R.id.tvShowroomToBranch);
        tvBranchToShowroom = (TextView) llOptions.findViewById(R.id.tvBranchToShowroom);
        tvBranchToBranch = (TextView) llOptions.findViewById(R.id.tvBranchToBranch);
        llSpareSaleHistory = (LinearLayout) llOptions.findViewById(R.id.llSpareSaleHistory);

        preferences = new Preferences(TractorStockTransferOptionsActivity.this);
        // "" is passed as the default for each key, so a missing preference leaves that header
        // line blank.
        tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
        tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
        tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));

        tvDealerToDealer.setOnClickListener(this);
        tvShowroomToBranch.setOnClickListener(this);
        tvBranchToShowroom.setOnClickListener(this);
        tvBranchToBranch.setOnClickListener(this);
        llSpareSaleHistory.setOnClickListener(this);

        // MATCH_PARENT in both directions makes the options fill the base content area.
        llBaseMiddle.addView(llOptions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The four transfer options open the same challan screen and differ only by the integer
        // under "From": 1 dealer to dealer, 2 showroom to branch, 3 branch to showroom, 4 branch
        // to branch.
        switch (view.getId()) {
            case R.id.tvDealerToDealer:
                intent = new Intent(TractorStockTransferOptionsActivity.this, GenerateDeliveryChallanActivity.class);
                intent.putExtra("From", 1);
                startActivity(intent);
                break;
            case R.id.tvShowroomToBranch:
                intent = new Intent(TractorStockTransferOptionsActivity.this, GenerateDeliveryChallanActivity.class);
                intent.putExtra("From", 2);
                startActivity(intent);
                break;
            case R.id.tvBranchToShowroom:
                intent = new Intent(TractorStockTransferOptionsActivity.this, GenerateDeliveryChallanActivity.class);
                intent.putExtra("From", 3);
                startActivity(intent);
                break;
            case R.id.tvBranchToBranch:
                intent = new Intent(TractorStockTransferOptionsActivity.this, GenerateDeliveryChallanActivity.class);
                intent.putExtra("From", 4);
                startActivity(intent);
                break;
            // The history row opens StockTransfersActivity with no extras; any other view id falls
            // through the switch and does nothing.
            case R.id.llSpareSaleHistory:
                startActivity(new Intent(TractorStockTransferOptionsActivity.this, StockTransfersActivity.class));
                break;
        }
    }

}
