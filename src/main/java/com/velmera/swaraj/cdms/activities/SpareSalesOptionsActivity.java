/*
 * Builds the spare-sales menu inside the base activity's middle area and sends taps on its options
 * to the matching screens. initialize() hides the default header, floating menu and notification
 * icon, and shows the arrow header with the spare-sales title. It then inflates the options
 * layout, fills the dealer and user panel from stored preferences, registers this activity as
 * click listener on five views, and adds the layout to llBaseMiddle. onClick switches on the
 * tapped view's id to build and start an Intent. The saved-proformas and sale-history entries open
 * the same activity, told apart by a "page" extra.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class SpareSalesOptionsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llSpareSales,llSpareSaleHistory,llSavedProformas; 
	private TextView tvDealerCompany,tvDealerName,tvArea,tvDealerCode,tvWalkIn;
	private Preferences preferences;
	private TextView tvWorkshopIssue;
	private TextView tvToDealer;
	
	
	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparesales));
		llFloatingMenu.setVisibility(View.GONE);
		ivNotification.setVisibility(View.GONE);

		// Inflated with no parent, so its sizing comes only from the LayoutParams given to addView
		// at the end of this method.
		llSpareSales=(LinearLayout)inflater.inflate(R.layout.activity_sparesales_options,null);

		llSavedProformas=(LinearLayout)llSpareSales.findViewById(R.id.llSavedProformas);
		llSpareSaleHistory=(LinearLayout)llSpareSales.findViewById(R.id.llSpareSaleHistory);
		tvDealerCompany=(TextView)llSpareSales.findViewById(R.id.tvDealerCompany);
		tvDealerName=(TextView)llSpareSales.findViewById(R.id.tvDealerName);
		tvArea=(TextView)llSpareSales.findViewById(R.id.tvArea);
		tvDealerCode=(TextView)llSpareSales.findViewById(R.id.tvDealerCode);
		tvWalkIn=(TextView)llSpareSales.findViewById(R.id.tvWalkIn);
		tvWorkshopIssue=(TextView)llSpareSales.findViewById(R.id.tvWorkshopIssue);
		tvToDealer=(TextView)llSpareSales.findViewById(R.id.tvToDealer);
		preferences=new Preferences(this);
		
		tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
		// The user name is set only when one is stored; otherwise the TextView keeps the text from
		// the layout.
		if(!preferences.getStringFromPreference(Preferences.USER_NAME, "").equalsIgnoreCase(""))
		  tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
		
		// Falls back to the "STATE_NAME" preference when no dealer location is stored. For
		// example, an empty location with a stored state shows the state name.
		if(!preferences.getStringFromPreference(Preferences.DEALER_LOCATION, "").equalsIgnoreCase(""))
			tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
		else
			tvArea.setText(preferences.getStringFromPreference("STATE_NAME", ""));
		
		tvDealerCode.setText(preferences.getStringFromPreference(Preferences.DEALER_CODE, ""));
		tvWalkIn.setOnClickListener(this);
		
		llSavedProformas.setOnClickListener(this);
		llSpareSaleHistory.setOnClickListener(this);
		tvWorkshopIssue.setOnClickListener(this);
		tvToDealer.setOnClickListener(this);
		
		// Without this call the inflated options layout is never shown. It fills the middle
		// container in both directions.
		llBaseMiddle.addView(llSpareSales,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}
   
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch(view.getId()){
		case R.id.tvWalkIn:
			intent = new Intent(this,CounterSale_WalkIn_Activity.class);
			startActivity(intent);
			break;
		case R.id.llSavedProformas:
			intent = new Intent(this,SavedPerformasActivity.class);
			// Page 1 opens SavedPerformasActivity for saved proformas. The history entry below
			// opens the same class with page 2.
			intent.putExtra("page",1);
			startActivity(intent);
			break;
		case R.id.llSpareSaleHistory:
			intent = new Intent(this,SavedPerformasActivity.class);
			intent.putExtra("page",2);
			startActivity(intent);
			break;
			
		case R.id.tvWorkshopIssue:
			intent = new Intent(this,WorkShopIssueActivity.class);
			startActivity(intent);
			
			break;
			
		case R.id.tvToDealer:
			intent = new Intent(this,StoreStockTransferDealerActivity.class);
			// The "saledealer" flag goes to the stock-transfer screen, which is shared with other
			// callers that may pass other flags.
			intent.putExtra("flag", "saledealer");
			startActivity(intent);
			break;
		}
	}
}
