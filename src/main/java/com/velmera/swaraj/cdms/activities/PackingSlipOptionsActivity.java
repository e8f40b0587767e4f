/*
 * Shows the dealer company, user name and dealer location from preferences above three option
 * rows. A tap on a row is routed through onClick to open the packing slip, process LR or history
 * screen. Each screen is started without extras or flags.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.webaccess.Preferences;

/**
 * Entry menu for returning claimed warranty parts: make a packing slip, process the lorry receipt
 * (LR) for packed claims, or look up the packing slip and LR history. PackingSlipActivity and
 * ProcessLrActivity come back here (CLEAR_TOP) when they are done.
 */
public class PackingSlipOptionsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_packing_and_lr));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);
        LinearLayout llPackingOptions = (LinearLayout) inflater.inflate(R.layout.activity_options_packingslip, null);
        TextView tvDealerCompany = (TextView) llPackingOptions.findViewById(R.id.tvDealerCompany);
        TextView tvDealerName = (TextView) llPackingOptions.findViewById(R.id.tvDealerName);
        TextView tvArea = (TextView) llPackingOptions.findViewById(R.id.tvArea);
        // Each preference defaults to an empty string, so an unset value leaves its label blank.
        tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
        tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
        tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
        llPackingOptions.findViewById(R.id.llPackingSlip).setOnClickListener(this);
        llPackingOptions.findViewById(R.id.llProcessLr).setOnClickListener(this);
        llPackingOptions.findViewById(R.id.llPackingLrHistory).setOnClickListener(this);
        llBaseMiddle.addView(llPackingOptions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // The switch matches the view ID of the tapped row. An ID that matches none of the three
        // cases does nothing.
        switch (v.getId()) {
            case R.id.llPackingSlip:
                startActivity(new Intent(PackingSlipOptionsActivity.this, PackingSlipActivity.class));
                break;
            case R.id.llProcessLr:
                startActivity(new Intent(PackingSlipOptionsActivity.this, ProcessLrActivity.class));
                break;
            case R.id.llPackingLrHistory:
                startActivity(new Intent(PackingSlipOptionsActivity.this, PackingSlipLrHistoryActivity.class));
                break;
        }
    }
}
