/*
 * Builds the stock-transfer menu screen inside the base activity's shared frame. initialize
 * inflates the options layout, fills a dealer header from saved Preferences and attaches the
 * layout to llBaseMiddle. Taps on the history entry and on the branch and dealer transfer entries
 * reach onClick, and each opens its own activity.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class StoreStockTransferOptions extends BaseActivity implements View.OnClickListener
{

    private LinearLayout llSpareStock;
    /**
     * These header labels are filled once from Preferences, while the two showroom labels act as
     * buttons rather than display fields.
     */
    private TextView tvDealerCompany,tvDealerName,tvArea,tvDealerCode,tvShowroomDealer,tvShooroomBranch;
    private Preferences preferences;
    private LinearLayout llSavedProformas,llStockTransferHistory;

    @Override
    public void initialize()
    {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stocktransfer));

        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);

        llSpareStock = (LinearLayout) inflater.inflate(R.layout.activity_stock_options, null);

        tvDealerCompany=(TextView)llSpareStock.findViewById(R.id.tvDealerCompany);
        tvDealerName=(TextView)llSpareStock.findViewById(R.id.tvDealerName);
        tvArea=(TextView)llSpareStock.findViewById(R.id.tvArea);
        tvDealerCode=(TextView)llSpareStock.findViewById(R.id.tvDealerCode);
        tvShowroomDealer=(TextView)llSpareStock.findViewById(R.id.tvShowroomDealer);
        tvShooroomBranch=(TextView)llSpareStock.findViewById(R.id.tvShooroomBranch);
        llSavedProformas=(LinearLayout)llSpareStock.findViewById(R.id.llSavedProformas);
        llStockTransferHistory=(LinearLayout)llSpareStock.findViewById(R.id.llStockTransferHistory);

        preferences = new Preferences(StoreStockTransferOptions.this);

        tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME,""));

        // An empty saved user name leaves tvDealerName with whatever text the layout already
        // holds.
        if(!preferences.getStringFromPreference(Preferences.USER_NAME, "").equalsIgnoreCase(""))
        {
            tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME,""));
        }
        // The area shows the dealer location when one is saved and falls back to the value stored
        // under "STATE_NAME" when the location is empty.
        if(!preferences.getStringFromPreference(Preferences.DEALER_LOCATION, "").equalsIgnoreCase(""))
        {
            tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION,""));
        }else
        {
            tvArea.setText(preferences.getStringFromPreference("STATE_NAME",""));
        }

        tvDealerCode.setText(preferences.getStringFromPreference(Preferences.DEALER_CODE,""));

        // The activity itself is the listener for every entry, so onClick tells the views apart by
        // their ids.
        llStockTransferHistory.setOnClickListener(this);
        llSavedProformas.setOnClickListener(this);
        tvShooroomBranch.setOnClickListener(this);
        tvShowroomDealer.setOnClickListener(this);

        // The inflated layout only becomes visible once it is attached to the base frame, where it
        // fills the full width and height.
        llBaseMiddle.addView(llSpareStock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The history and branch screens are opened with a plain intent that carries no
            // extras.
            case R.id.llStockTransferHistory:
                startActivity(new Intent(StoreStockTransferOptions.this, StockTransferHistoryActivity.class));
                break;
            case R.id.tvShooroomBranch:
                startActivity(new Intent(StoreStockTransferOptions.this, StoreStockTransferBranchActivity.class));
                break;
            case R.id.tvShowroomDealer:
                Intent intent=new Intent(StoreStockTransferOptions.this, StoreStockTransferDealerActivity.class);
                // The dealer activity receives "stockDealer" under the "flag" extra, while the
                // branch activity gets no extras.
                intent.putExtra("flag","stockDealer");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
