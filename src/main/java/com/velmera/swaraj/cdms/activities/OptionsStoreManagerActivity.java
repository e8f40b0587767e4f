/*
 * Shows the store manager's home menu: a grid of tiles placed in the base layout, and one shared
 * popup window whose content is swapped among three sub-menus (spares ordering, sales, and product
 * options). initialize builds the views, marks any notification carried by the launching intent,
 * writes the version and publish date, and wires the tiles and popup rows to onClick. onClick
 * either fills and shows the popup over a translucent overlay, or starts the matching screen and
 * closes the popup; the popup's dismiss listener then hides the overlay. onResume runs the version
 * check, and the back key closes the floating menu before it offers to exit.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.viewcomponents.CustomTextView;

public class OptionsStoreManagerActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * One window serves all three sub-menus, so onClick calls setContentView, setHeight and
	 * setWidth before each showAtLocation to match the sub-menu being opened.
	 */
	private final PopupWindow popupWindow=new PopupWindow();
	/**
	 * Sub-menu layouts are inflated once in initialize and reused each time the popup shows, so
	 * their rows keep the click listeners set there.
	 */
	private View sparesordering_popup,sales_popup,fab_popup;
	/**
	 * Screen density, used to turn dp sizes into pixels; it stays 1 until initialize reads the
	 * display metrics.
	 */
	private float pixel=1;
	/**
	 * These are fields because onClick and the dismiss listener change their visibility: the
	 * overlay behind the popup and the three FM rows of the ordering sub-menu.
	 */
	private LinearLayout llTransparantMenu, llNewOrderFM, llMyFMOrders,llFMOrdersTracking;
	@Override
	public void initialize() {
		tvHeadertext.setText(getHomeText());
		// The floating menu starts hidden; onClick and onBackPressed hide it again whenever they
		// act.
		llFloatingMenu.setVisibility(View.GONE);
		ivSearch.setVisibility(View.GONE);
		// Initializing parent view
		RelativeLayout view=(RelativeLayout)inflater.inflate(R.layout.option_menu_storemngr, null);

		LinearLayout llSparesOedering,llSpareSales,llNews;
		LinearLayout llNewsOrder,llMyOrders,llReOrder,llLostSale,llOrdersTracking,llPurchaseReturn, llLapseOrder, llBackOrder;
		LinearLayout llOrderManagement,llSalesManagement,llAnalytics,llQuickSearch,llDayGlance,llNewsPromotions,llProductFab;
		LinearLayout llPopulSpareSales,llSparesReturn,llStockTransfer,llCollection,llSpareReceivingSection;
		TextView tvmyOrdersCount;
		llSparesOedering=(LinearLayout) view.findViewById(R.id.llSparesOedering);
		llProductFab=(LinearLayout) view.findViewById(R.id.llProductFab);
		llNews=(LinearLayout) view.findViewById(R.id.llNews);
		llSpareSales=(LinearLayout) view.findViewById(R.id.llSpareSales);
		llTransparantMenu=(LinearLayout) view.findViewById(R.id.llTransparantMenu);


		llOrderManagement=(LinearLayout) view.findViewById(R.id.llOrderManagement);
		llSalesManagement=(LinearLayout) view.findViewById(R.id.llSalesManagement);
		llQuickSearch=(LinearLayout) view.findViewById(R.id.llQuickSearch);
		llNewsPromotions=(LinearLayout) view.findViewById(R.id.llNewsPromotions);
		llDayGlance=(LinearLayout) view.findViewById(R.id.llDayGlance);
		llAnalytics=(LinearLayout) view.findViewById(R.id.llAnalytics);




		fab_popup =  inflater.inflate(R.layout.product_fab_popup, null);

		// Rows are looked up in each inflated popup view, not in the main view, since each
		// sub-menu is a separate view tree until the popup shows it.
		sparesordering_popup =  inflater.inflate(R.layout.store_spares_ordering, null);
		llNewsOrder=(LinearLayout) sparesordering_popup.findViewById(R.id.llNewOrder);
		llMyOrders=(LinearLayout) sparesordering_popup.findViewById(R.id.llMyOrders);
		llReOrder=(LinearLayout) sparesordering_popup.findViewById(R.id.llReOrders);
		llLostSale=(LinearLayout) sparesordering_popup.findViewById(R.id.llLostSales);
		llOrdersTracking=(LinearLayout) sparesordering_popup.findViewById(R.id.llOrdersTracking);
		llPurchaseReturn=(LinearLayout) sparesordering_popup.findViewById(R.id.llPurchaseReturn);
		llLapseOrder=(LinearLayout) sparesordering_popup.findViewById(R.id.llLapseOrder);
		llBackOrder=(LinearLayout) sparesordering_popup.findViewById(R.id.llBackOrder);
		tvmyOrdersCount=(TextView) sparesordering_popup.findViewById(R.id.tvMyOrdersCount);

		// The visibility of these FM rows is set each time the ordering popup opens, based on the
		// IS_FM_ENABLED preference.
		llNewOrderFM = (LinearLayout) sparesordering_popup.findViewById(R.id.llNewOrderFM);
		llMyFMOrders = (LinearLayout) sparesordering_popup.findViewById(R.id.llMyFMOrders);
		llFMOrdersTracking = (LinearLayout) sparesordering_popup.findViewById(R.id.llFMOrdersTracking);

		sales_popup =  inflater.inflate(R.layout.store_sales_management, null);
		llPopulSpareSales=(LinearLayout) sales_popup.findViewById(R.id.llPopupSpareSales);
		llSparesReturn=(LinearLayout) sales_popup.findViewById(R.id.llSparesReturn);
		llStockTransfer=(LinearLayout) sales_popup.findViewById(R.id.llStockTransfer);
		llCollection=(LinearLayout) sales_popup.findViewById(R.id.llCollection);
		llSpareReceivingSection = (LinearLayout) sales_popup.findViewById(R.id.llSpareReceivingSection);

		// With outside touches and focus enabled, a tap outside the popup or the back key
		// dismisses it, and that dismissal runs the listener below.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Sets a drawable as the background of this popup window
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// The popup can close through a row click, an outside tap or the back key, and each of
		// these ends here, so the overlay is hidden however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				llTransparantMenu.setVisibility(View.GONE);
			}
		});

		// With type "0" and a NotificationId extra, the id must be a decimal string, because
		// Integer.parseInt throws otherwise. In every other case that has an EnquiryId, including
		// type "0" without NotificationId, the string overload is called instead.
		if (getIntent().hasExtra("type")) {
			if (getIntent().getStringExtra("type").equalsIgnoreCase("0") && getIntent().hasExtra("NotificationId"))
				{
					new SalesManagerDA().updateNotification(Integer.parseInt(getIntent().getStringExtra("NotificationId")));
				}
			else if (getIntent().hasExtra("EnquiryId"))
				{
					new SalesManagerDA().updateNotification(getIntent().getStringExtra("EnquiryId"));
				}
		}
		CustomTextView tvDate=(CustomTextView)view.findViewById(R.id.tvVerisonDate);
		String version = "";
		// If the package lookup fails, version stays empty and the label still shows the publish
		// date.
		try {
			version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;


		} catch(Exception ex){
			ex.printStackTrace();
		}
		// The versionDate string resource is formatted with the version name first and the publish
		// date from Config second.
		tvDate.setText(getResources().getString(R.string.versionDate,version, Config.getInstance().getPublishDate()));

		//ADD Events
		llSparesOedering.setOnClickListener(this);
		llSpareSales.setOnClickListener(this);
		llProductFab.setOnClickListener(this);
		llNews.setOnClickListener(this);
		llNewsOrder.setOnClickListener(this);
		llMyOrders.setOnClickListener(this);
		llReOrder.setOnClickListener(this);
		llLostSale.setOnClickListener(this);

		llOrderManagement.setOnClickListener(this);
		llSalesManagement.setOnClickListener(this);
		llQuickSearch.setOnClickListener(this);
		llAnalytics.setOnClickListener(this);
		llDayGlance.setOnClickListener(this);
		llNewsPromotions.setOnClickListener(this);

		llOrdersTracking.setOnClickListener(this);
		llPurchaseReturn.setOnClickListener(this);
		llLapseOrder.setOnClickListener(this);
		llBackOrder.setOnClickListener(this);

		llPopulSpareSales.setOnClickListener(this);
		llSparesReturn.setOnClickListener(this);
		llStockTransfer.setOnClickListener(this);
		llCollection.setOnClickListener(this);
		llSpareReceivingSection.setOnClickListener(this);

		llNewOrderFM.setOnClickListener(this);
		llMyFMOrders.setOnClickListener(this);
		llFMOrdersTracking.setOnClickListener(this);

		// The dp sizes in onClick are multiplied by this value; for example, 275 dp at density 2.0
		// gives 550 px.
		pixel = getResources().getDisplayMetrics().density;
		// Adding parent view 
		llBaseMiddle.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Asks for notification permission through the base class, passing this activity.
		verifyRequestNotificationPermissions(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The version check runs each time the screen returns to the foreground, not only when it
		// is first created.
		checkVersion();
	}
	@Override
	public void onClick(View v) {
		// Each tap id opens a sub-menu in the shared popup, starts another screen, or shows a
		// Coming Soon dialog; ids whose case is empty do nothing.
		switch (v.getId()) 
		{
		case R.id.llSparesOedering:
			// The popup opens only while menuYellow is closed; otherwise the tap does nothing.
			if(!menuYellow.isOpened()){
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(sparesordering_popup);

				// The preference defaults to false, so the FM rows stay hidden unless the flag has
				// been stored as true.
				if(!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
					llNewOrderFM.setVisibility(View.GONE);
					llMyFMOrders.setVisibility(View.GONE);
					llFMOrdersTracking.setVisibility(View.GONE);
				}
				else {
					llNewOrderFM.setVisibility(View.VISIBLE);
					llMyFMOrders.setVisibility(View.VISIBLE);
					llFMOrdersTracking.setVisibility(View.VISIBLE);
				}
				// The popup is 275 by 175 dp. At density 1.5 that is 412.5 by 262.5, which the int
				// cast truncates to 412 by 262 px.
				popupWindow.setHeight((int)(275 * pixel));
				popupWindow.setWidth((int)(175 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);
				// The popup is centred in the window that holds v, with no offset.
				popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
			}
			break;
		case R.id.llNews:	

			break;
		case R.id.llNewsPromotions:	

			break;
		case R.id.llSpareSales:	

			break;
		case R.id.llNewOrder:	
			// The screen starts before the popup is dismissed; the isShowing check limits dismiss
			// to a popup that is on screen, and dismissing it hides the overlay through the
			// listener.
			startActivity(new Intent(OptionsStoreManagerActivity.this, SparePartOrderingOptionsActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llNewOrderFM:
			Intent intent1 = new Intent(OptionsStoreManagerActivity.this, SparePartOrderingOptionsActivity.class);
			// This row opens the same screen as New Order and differs only by the IS_FM extra set
			// to true.
			intent1.putExtra(JsonTags.IS_FM.name(), true);
			startActivity(intent1);
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llMyOrders:	
			startActivity(new Intent(OptionsStoreManagerActivity.this, Store_MyOrdersActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llMyFMOrders:
			Intent intent4 = new Intent(OptionsStoreManagerActivity.this, Store_MyOrdersActivity.class);
			intent4.putExtra(JsonTags.IS_FM.name(), true);
			startActivity(intent4);
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llReOrders:
			Intent intent = new Intent(OptionsStoreManagerActivity.this, StoreManager_MyordersActivity.class);
			// ReOrders opens a different orders screen from My Orders and tells it which list to
			// show with flag "ReOrders".
			intent.putExtra("flag", "ReOrders");
			startActivity(intent);
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		// Shows a placeholder dialog; unlike the navigation rows, this one leaves the popup open.
		case R.id.llLostSales:	
			showCustomDialog(OptionsStoreManagerActivity.this,getResources().getString(R.string.text_Alert), "Coming Soon..", 
					"", getResources().getString(R.string.text_Ok), "");
			break;
		case R.id.llOrdersTracking:
			Intent intent2 = new Intent(OptionsStoreManagerActivity.this, Store_MyOrdersActivity.class);
			// Order tracking reuses the My Orders screen with flag "menu"; the FM tracking row
			// below adds IS_FM as well.
			intent2.putExtra("flag", "menu");
			startActivity(intent2);
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llFMOrdersTracking:
			Intent intent3 = new Intent(OptionsStoreManagerActivity.this, Store_MyOrdersActivity.class);
			intent3.putExtra("flag", "menu");
			intent3.putExtra(JsonTags.IS_FM.name(), true);
			startActivity(intent3);
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llLapseOrder:
			startActivity(new Intent(OptionsStoreManagerActivity.this, LapseOrdersActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llBackOrder:
			startActivity(new Intent(OptionsStoreManagerActivity.this, BackOrderActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;

		case R.id.llSalesManagement:
			llFloatingMenu.setVisibility(View.GONE);
			// The sales sub-menu shows without the menuYellow check the ordering tiles make.
			popupWindow.setContentView(sales_popup);

			popupWindow.setHeight((int)(275 * pixel));
			popupWindow.setWidth((int)(175 * pixel));

			llTransparantMenu.setVisibility(View.VISIBLE);
			// The popup is anchored to the right with a 30 dp offset on each axis, which is 60 px
			// at density 2.0.
			popupWindow.showAtLocation(v, Gravity.RIGHT, (int) (30 * pixel), (int) (30 * pixel));
			break;


		case R.id.llPopupSpareSales:	
			startActivity(new Intent(OptionsStoreManagerActivity.this, SpareSalesOptionsActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llSparesReturn:
			startActivity(new Intent(OptionsStoreManagerActivity.this, SpareReturnOptionsActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llStockTransfer:
			startActivity(new Intent(OptionsStoreManagerActivity.this, StoreStockTransferOptions.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llCollection:
			startActivity(new Intent(OptionsStoreManagerActivity.this, SpareCollectionActivity.class));
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.llSpareReceivingSection:
			llFloatingMenu.setVisibility(View.GONE);
			// This reuses the intent variable declared in the ReOrders case, because all cases of
			// a switch share one scope; it is assigned here before use.
			intent = new Intent(OptionsStoreManagerActivity.this, SpareReceivingActivity.class);
			// With CLEAR_TOP, if SpareReceivingActivity is already in the task, the activities
			// above it are closed and it is brought forward instead of being stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;

		case R.id.llSpareSaleReturn:
			// Shows the placeholder dialog and, unlike the other Coming Soon rows, also closes the
			// popup.
			showCustomDialog(OptionsStoreManagerActivity.this,getResources().getString(R.string.text_Alert), "Coming Soon..", 
					"", getResources().getString(R.string.text_Ok), "");
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;

		case R.id.llProductFab:	
			llFloatingMenu.setVisibility(View.GONE);
			popupWindow.setContentView(fab_popup);

			// The product sub-menu is shorter, at 125 dp, which is 250 px at density 2.0, and has
			// the same 175 dp width.
			popupWindow.setHeight((int)(125 * pixel));
			popupWindow.setWidth((int)(175 * pixel));
			llTransparantMenu.setVisibility(View.VISIBLE);
			popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
			break;
		case R.id.llDayGlance:	
			showCustomDialog(OptionsStoreManagerActivity.this,getResources().getString(R.string.text_Alert), "Coming Soon..", 
					"", getResources().getString(R.string.text_Ok), "");
			break;
		case R.id.llAnalytics:	
			break;
		case R.id.llOrderManagement:	
			// This is the same flow as the spares ordering tile, but the popup is anchored to the
			// left with 30 dp offsets instead of centred.
			if(!menuYellow.isOpened()){
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(sparesordering_popup);

				if(!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
					llNewOrderFM.setVisibility(View.GONE);
					llMyFMOrders.setVisibility(View.GONE);
					llFMOrdersTracking.setVisibility(View.GONE);
				}
				else {
					llNewOrderFM.setVisibility(View.VISIBLE);
					llMyFMOrders.setVisibility(View.VISIBLE);
					llFMOrdersTracking.setVisibility(View.VISIBLE);
				}

				popupWindow.setHeight((int)(275 * pixel));
				popupWindow.setWidth((int)(175 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(v, Gravity.LEFT, (int) (30 * pixel), (int) (30 * pixel));
			}
			break;
		case R.id.llQuickSearch:
			// Quick search starts its screen directly and does not use the popup.
			startActivity(new Intent(this,QuickStockActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes the floating menu and sets menuYellow's state to false; only
		// when the menu is already hidden does the exit dialog appear, tagged "Exit" so the base
		// class can tell which dialog was answered.
		if(llFloatingMenu.getVisibility() == View.VISIBLE){
			llFloatingMenu.setVisibility(View.GONE);
			menuYellow.toggle(false);
		}else{
			showCustomDialog(OptionsStoreManagerActivity.this, getResources().getString(R.string.text_Alert), 
					getResources().getString(R.string.text_Exit),getResources().getString(R.string.text_Yes), 
					getResources().getString(R.string.text_No), "Exit");
		}
	}
}
