/*
 * Reads the IS_FM choice once in initialize, fills a dealer header from stored preferences, and in
 * onClick turns the tapped option into an intent that carries the same IS_FM value on, so onClick
 * depends on initialize having set isFM first.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.webaccess.Preferences;

/**
 * Spare ordering menu. It shows the dealer header from preferences and opens the ordering screen
 * for whichever option is tapped. With the IS_FM extra every order screen is opened for farm
 * machinery spares. The order detail screens return here (CLEAR_TOP) once they are done.
 */
public class SparePartOrderingOptionsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llSpareOrdering;
	private TextView tvDealerCompany, tvDealerName, tvArea, tvDealerCode;
	private TextView tvNewOrder, tvCopyPo, tvMyOrders, tvOrderTracking, tvLapseOrder, tvBackOrder, tvQuickStock;
	private Preferences preferences;
	/**
	 * Defaults to false, so a launch without the IS_FM extra shows the non-FM title and labels and
	 * passes false to every screen opened.
	 */
	private boolean isFM = false;

	@Override
	public void initialize() {
		// hasExtra is checked first because getExtras() returns null when the intent carries no
		// extras at all.
		if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
			isFM = getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());
		}
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		// Only the title here and the new-order and my-orders labels below change with isFM; the
		// other option labels keep the text set in the layout.
		tvBaseArrowTitle.setText(getResources().getString(isFM ? R.string.text_spares_ordering_fm : R.string.text_spares_ordering));
		llFloatingMenu.setVisibility(View.GONE);
		ivNotification.setVisibility(View.GONE);

		llSpareOrdering = (LinearLayout) inflater.inflate(R.layout.activity_sparepart_ordering_options, null);

		tvDealerCompany = (TextView) llSpareOrdering.findViewById(R.id.tvDealerCompany);
		tvDealerName = (TextView) llSpareOrdering.findViewById(R.id.tvDealerName);
		tvArea = (TextView) llSpareOrdering.findViewById(R.id.tvArea);
		tvDealerCode = (TextView) llSpareOrdering.findViewById(R.id.tvDealerCode);
		tvNewOrder = (TextView) llSpareOrdering.findViewById(R.id.tvNewOrder);
		tvCopyPo = (TextView) llSpareOrdering.findViewById(R.id.tvCopyPo);
		tvMyOrders = (TextView) llSpareOrdering.findViewById(R.id.tvMyOrders);
		tvOrderTracking = (TextView) llSpareOrdering.findViewById(R.id.tvOrderTracking);
		tvLapseOrder = (TextView) llSpareOrdering.findViewById(R.id.tvLapseOrder);
		tvBackOrder = (TextView) llSpareOrdering.findViewById(R.id.tvBackOrder);
		tvQuickStock = (TextView) llSpareOrdering.findViewById(R.id.tvQuickStock);
		preferences = new Preferences(this);

		tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
		// The user name is set only when one is stored, so an empty value leaves whatever text the
		// layout gives tvDealerName.
		if (!preferences.getStringFromPreference(Preferences.USER_NAME, "").equalsIgnoreCase(""))
			tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));

		// The area falls back to the "STATE_NAME" preference: with no dealer location stored but a
		// state stored, the state is shown; with neither, the area is set to an empty string.
		if (!preferences.getStringFromPreference(Preferences.DEALER_LOCATION, "").equalsIgnoreCase(""))
			tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
		else
			tvArea.setText(preferences.getStringFromPreference("STATE_NAME", ""));

		tvDealerCode.setText(preferences.getStringFromPreference(Preferences.DEALER_CODE, ""));

		tvNewOrder.setText(getResources().getString(isFM ? R.string.TITLE_NEW_ORDER_FM : R.string.text_newspareorder));
		tvMyOrders.setText(getResources().getString(isFM ? R.string.TEXT_MY_ORDER_FM : R.string.text_myorders));

		tvNewOrder.setOnClickListener(this);
		tvCopyPo.setOnClickListener(this);
		tvMyOrders.setOnClickListener(this);
		tvOrderTracking.setOnClickListener(this);
		tvLapseOrder.setOnClickListener(this);
		tvBackOrder.setOnClickListener(this);
		tvQuickStock.setOnClickListener(this);

		llBaseMiddle.addView(llSpareOrdering, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View view) {
		// Stays null for any view id not matched below, so such a click starts nothing.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tvNewOrder:
			intent = new Intent(this, NewSpareOrderActivity.class);
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		// Copy PO starts without an order, so CopyPoActivity hands NewSpareOrderActivity a copy.
		case R.id.tvCopyPo:
			intent = new Intent(this, CopyPoActivity.class);
			intent.putExtra("flag", "copypo");
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		// My orders and order tracking open the same screen; only the "flag" extra tells them
		// apart.
		case R.id.tvMyOrders:
			intent = new Intent(this, Store_MyOrdersActivity.class);
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		// Flag "menu" opens the Confirmed tab, whose rows lead to order tracking.
		case R.id.tvOrderTracking:
			intent = new Intent(this, Store_MyOrdersActivity.class);
			intent.putExtra("flag", "menu");
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		case R.id.tvLapseOrder:
			intent = new Intent(this, LapseOrdersActivity.class);
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		case R.id.tvBackOrder:
			intent = new Intent(this, BackOrderActivity.class);
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		case R.id.tvQuickStock:
			intent = new Intent(this, QuickStockActivity.class);
			intent.putExtra(JsonTags.IS_FM.name(), isFM);
			break;
		}
		// Every matched option is started with startActivity, not for a result, so this menu gets
		// nothing back from the screens it opens.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
