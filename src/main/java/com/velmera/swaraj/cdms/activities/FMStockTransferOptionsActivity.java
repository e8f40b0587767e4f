/*
 * Builds a menu screen for stock transfers inside the base activity's middle container, with a
 * header showing the dealer company, user name and dealer location read from Preferences.
 * initialize hides the standard header, floating menu and cart badge, shows the arrow header, and
 * disables the drawer. It then inflates the option layout, binds its views and registers this
 * activity as the click listener for all five options. onClick opens the delivery challan screen
 * with an integer "From" code naming the transfer direction, or the transfer history screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class FMStockTransferOptionsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llOptions, llSpareSaleHistory;
    private TextView tvDealerCompany, tvDealerName, tvArea, tvDealerToDealer, tvShowroomToBranch,
            tvBranchToShowroom, tvBranchToBranch;
    private Preferences preferences;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        rlBadgeCart.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(R.string.TEXT_FM_STOCK_TRANSFER);
        setDrawerEnabled(false);

        // Inflating with a null parent means layout params from the XML root are not applied, so
        // explicit MATCH_PARENT params are supplied when the view is added below.
        llOptions = (LinearLayout) inflater.inflate(R.layout.stock_transfer_option, null);

        tvDealerCompany = (TextView) llOptions.findViewById(R.id.tvDealerCompany);
        tvDealerName = (TextView) llOptions.findViewById(R.id.tvDealerName);
        tvArea = (TextView) llOptions.findViewById(R.id.tvArea);
        tvDealerToDealer = (TextView) llOptions.findViewById(R.id.tvDealerToDealer);
        tvShowroomToBranch = (TextView) llOptions.findViewById(R.id.tvShowroomToBranch);
        tvBranchToShowroom = (TextView) llOptions.findViewById(R.id.tvBranchToShowroom);
        tvBranchToBranch = (TextView) llOptions.findViewById(R.id.tvBranchToBranch);
        llSpareSaleHistory = (LinearLayout) llOptions.findViewById(R.id.llSpareSaleHistory);

        preferences = new Preferences(FMStockTransferOptionsActivity.this);
        // The empty-string default leaves a header field blank when its preference key has never
        // been stored.
        tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
        tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
        tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));

        // All five targets share one listener, and onClick tells them apart only by view id.
        tvDealerToDealer.setOnClickListener(this);
        tvShowroomToBranch.setOnClickListener(this);
        tvBranchToShowroom.setOnClickListener(this);
        tvBranchToBranch.setOnClickListener(this);
        llSpareSaleHistory.setOnClickListener(this);

        llBaseMiddle.addView(llOptions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five listed match no case and do nothing, since there is no default
        // branch.
        switch (v.getId()) {
            // The four transfer options open the same challan screen and differ only in the "From"
            // extra: dealer-to-dealer 1, showroom-to-branch 2, branch-to-showroom 3,
            // branch-to-branch 4.
            case R.id.tvDealerToDealer:
                Intent intent1 = new Intent(FMStockTransferOptionsActivity.this, FMGenerateDeliveryChallanActivity.class);
                intent1.putExtra("From", 1);
                startActivity(intent1);
                break;
            case R.id.tvShowroomToBranch:
                Intent intent2 = new Intent(FMStockTransferOptionsActivity.this, FMGenerateDeliveryChallanActivity.class);
                intent2.putExtra("From", 2);
                startActivity(intent2);
                break;
            case R.id.tvBranchToShowroom:
                Intent intent3 = new Intent(FMStockTransferOptionsActivity.this, FMGenerateDeliveryChallanActivity.class);
                intent3.putExtra("From", 3);
                startActivity(intent3);
                break;
            case R.id.tvBranchToBranch:
                Intent intent4 = new Intent(FMStockTransferOptionsActivity.this, FMGenerateDeliveryChallanActivity.class);
                intent4.putExtra("From", 4);
                startActivity(intent4);
                break;
            case R.id.llSpareSaleHistory:
                // The history screen is started with no extras.
                Intent intent5 = new Intent(FMStockTransferOptionsActivity.this, FMStockTransfersHistoryActivity.class);
                startActivity(intent5);
                break;
        }
    }
}
