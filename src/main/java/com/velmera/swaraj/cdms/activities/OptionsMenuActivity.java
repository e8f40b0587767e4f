/*
 * Builds the home screen. initialize inflates the main grid and three popup layouts, wires the
 * tiles and popup items to the single onClick switch, adapts which tiles are visible to the stored
 * role code, and starts a worker thread. On that thread loadData computes lead counters and posts
 * them to the UI thread. One PopupWindow is shared by the lead-management, product and
 * sales-management menus: each tap swaps in a content view, sizes it in density-scaled pixels and
 * shows an overlay, which the dismiss listener hides again. Most popup items start another
 * activity and then dismiss the popup.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * This is the Home screen of the application
 */
public class OptionsMenuActivity extends BaseActivity implements View.OnClickListener, DataListener {

	/**
	 * Reused by most onClick branches for the activity being started. The llCloseLead and
	 * llNewFMLead branches declare a local Intent of the same name instead, which leaves this
	 * field unchanged.
	 */
	private Intent intent;
	/**
	 * Tiles of the home grid from activity_optionsmenu; initialize sets their visibility per role.
	 * llTransparantMenu is the overlay made visible while a popup is open and hidden by the
	 * popup's dismiss listener.
	 */
	private LinearLayout llLeadManagement, llProductFab, llNews, llPreferences, llSchandOffers, llTransparantMenu,
			llSalesMangement, llProductFab2, llAnalytics,llInvoice,llSalesTerm;
	
	private RelativeLayout llHome;
	/**
	 * layout, fab_popup and sales_management_popup are the three views swapped into popupWindow by
	 * onClick. Each is inflated once and reused, so visibility set on its rows during one tap is
	 * still in place on the next.
	 */
	private View layout, fab_popup, sales_management_popup, vPreferences, vProductFab2, vPreferencesInvisible;
	private LinearLayout llNewLead, llMyLeads, llAssignedLeads, llCloseLead, llFollowups, llFabVideo, llFabBrochers,
			llSalesmanLeads, llTotalLeads, llReviewTarget, llSalesmanTarget, llPreferences2,
			llPreferencesInvisible,llMyCart,llMyOrders,llTractorPurchase,llStockTransfer,llCollections;
	/**
	 * FM rows of the lead and sales-management popups; onClick shows them only when the
	 * IS_FM_ENABLED preference is true.
	 */
	LinearLayout llNewFMLead, llFMSalesTerm, llFMInvoice, llFMSaleCollections, llFMStockTransfer;
	private ImageView ivPreference2;
	private TextView tvPreference2,tvVerisonDate;
	/**
	 * Divider views next to popup rows, hidden or shown together with their rows so no stray
	 * separator remains.
	 */
	private View vCloseIds, vFollowUps, vAssignedLeads, vSalesManLeads, vSalesManTargets, vTotalLeads, vReviewTarget;
	private CommonBL commonBL;
	private boolean langShow = true;
	private String mLangId = "";
	/**
	 * Created with the object so it exists before initialize runs; the single window every menu
	 * tile shows its popup in.
	 */
	private PopupWindow popupWindow = new PopupWindow();
	/**
	 * Display density factor that turns dp sizes into pixels; it stays 1 until initialize reads
	 * the display metrics.
	 */
	private float pixel = 1;
	private Preferences preferences;
	private ArrayList<Language> arrLanguage;
	private TextView tvMyLeadsCount, tvAssignLeadsCount, tvTotalLeadsCount, tvSalesmanLeadsCount, tvFollowupLeadsCount;
	/**
	 * Written on the loadData worker thread and read by the Runnable it posts to the UI thread,
	 * which decides from them whether each badge is shown.
	 */
	private int myleadsCount = 0, assignedLeadsCount = 0, salesmanLeadCount = 0, totalLeadsCount = 0, followupLeadsCount = 0;
	private String curVersion = "", versionDate = "";
	/**
	 * Leads fetched by loadData for counting follow-ups; replaced on each run and left as it was
	 * if a query returns null.
	 */
	private ArrayList<LeadsDO> arrLeadsDOs = new ArrayList<>();

	/**
	 * Runs the home-screen setup in a fixed order: views are found and listeners set, Preferences
	 * and CommonBL are created, the count thread starts, then extras, language, role and location
	 * are handled. The grid is added to llBaseMiddle only after all of this is configured.
	 */
	@Override
	public void initialize() {
		tvHeadertext.setText(getHomeText());
		llFloatingMenu.setVisibility(View.GONE);
		// Example: with density 3.0 the 150 dp lead popup used for one role becomes 450 px tall.
		pixel = (getResources().getDisplayMetrics().density);
		// Inflated with no parent so it can be fully configured first and then attached at the end
		// of this method.
		llHome = (RelativeLayout) inflater.inflate(R.layout.activity_optionsmenu, null);
		llLeadManagement = (LinearLayout) llHome.findViewById(R.id.llLeadManagement);
		llProductFab = (LinearLayout) llHome.findViewById(R.id.llProductFab);
		llNews = (LinearLayout) llHome.findViewById(R.id.llNews);
		llPreferences = (LinearLayout) llHome.findViewById(R.id.llPreferences);
		llSchandOffers = (LinearLayout) llHome.findViewById(R.id.llSchandOffers);
		llTransparantMenu = (LinearLayout) llHome.findViewById(R.id.llTransparantMenu);
		llSalesMangement = (LinearLayout) llHome.findViewById(R.id.llSalesMangement);
		llProductFab2 = (LinearLayout) llHome.findViewById(R.id.llProductFab2);
		llAnalytics = (LinearLayout) llHome.findViewById(R.id.llAnalytics);
		vPreferences = (View) llHome.findViewById(R.id.vPreferences);
		vProductFab2 = (View) llHome.findViewById(R.id.vProductFab2);
		vPreferencesInvisible = (View) llHome.findViewById(R.id.vPreferencesInvisible);
		llPreferencesInvisible = (LinearLayout) llHome.findViewById(R.id.llPreferencesInvisible);
		llPreferences2 = (LinearLayout) llHome.findViewById(R.id.llPreferences2);
		ivPreference2 = (ImageView) llHome.findViewById(R.id.ivPreference2);
		tvPreference2 = (TextView) llHome.findViewById(R.id.tvPreference2);
		tvVerisonDate = (TextView) llHome.findViewById(R.id.tvVerisonDate);

		layout = inflater.inflate(R.layout.lead_managment_pop_up, null);
		llNewLead = (LinearLayout) layout.findViewById(R.id.llNewLead);
		llNewFMLead = (LinearLayout) layout.findViewById(R.id.llNewFMLead);
		llMyLeads = (LinearLayout) layout.findViewById(R.id.llMyLeads);
		llAssignedLeads = (LinearLayout) layout.findViewById(R.id.llAssignedLeads);
		llFollowups = (LinearLayout) layout.findViewById(R.id.llFollowups);
		llCloseLead = (LinearLayout) layout.findViewById(R.id.llCloseLead);
		llSalesmanLeads = (LinearLayout) layout.findViewById(R.id.llSalesmanLeads);
		llSalesmanTarget = (LinearLayout) layout.findViewById(R.id.llSalesmanTarget);
		llTotalLeads = (LinearLayout) layout.findViewById(R.id.llTotalLeads);
		llReviewTarget = (LinearLayout) layout.findViewById(R.id.llReviewTarget);
		vCloseIds = (View) layout.findViewById(R.id.vCloseIds);
		vFollowUps = (View) layout.findViewById(R.id.vFollowUps);
		vAssignedLeads = (View) layout.findViewById(R.id.vAssigned);
		vSalesManLeads = (View) layout.findViewById(R.id.vSalesManLeads);
		vSalesManTargets = (View) layout.findViewById(R.id.vSalesManTargets);
		vTotalLeads = (View) layout.findViewById(R.id.vTotalLeads);
		vReviewTarget = (View) layout.findViewById(R.id.vReviewTarget);

		tvMyLeadsCount = (TextView) layout.findViewById(R.id.tvMyLeadsCount);
		tvAssignLeadsCount = (TextView) layout.findViewById(R.id.tvAssignLeadsCount);
		tvTotalLeadsCount = (TextView) layout.findViewById(R.id.tvTotalLeadsCount);
		tvSalesmanLeadsCount = (TextView) layout.findViewById(R.id.tvSalesmanLeadsCount);
		tvFollowupLeadsCount = (TextView) layout.findViewById(R.id.tvFollowupLeadsCount);

		fab_popup = inflater.inflate(R.layout.product_fab_popup, null);
		llFabVideo = (LinearLayout) fab_popup.findViewById(R.id.llFabVideo);
		llFabBrochers = (LinearLayout) fab_popup.findViewById(R.id.llFabBrochers);

		sales_management_popup = (LinearLayout) inflater.inflate(R.layout.sales_management_popup, null);
		llSalesTerm = (LinearLayout) sales_management_popup.findViewById(R.id.llSalesTerm);
		llInvoice = (LinearLayout) sales_management_popup.findViewById(R.id.llInvoice);
		llTractorPurchase = (LinearLayout) sales_management_popup.findViewById(R.id.llTractorPurchase);
		
		llMyCart = (LinearLayout) sales_management_popup.findViewById(R.id.llMyCart);
		llMyOrders = (LinearLayout) sales_management_popup.findViewById(R.id.llMyOrders);
		llStockTransfer = (LinearLayout) sales_management_popup.findViewById(R.id.llStockTransfer);
		llCollections = (LinearLayout) sales_management_popup.findViewById(R.id.llCollections);
		llFMSalesTerm =  (LinearLayout) sales_management_popup.findViewById(R.id.llFMSalesTerm);
		llFMInvoice =  (LinearLayout) sales_management_popup.findViewById(R.id.llFMInvoices);
		llFMSaleCollections =  (LinearLayout) sales_management_popup.findViewById(R.id.llFMSaleCollections);
		llFMStockTransfer =  (LinearLayout) sales_management_popup.findViewById(R.id.llFMStockTransfer);
		
		
		// Preferences must exist before the worker thread below starts, because loadData reads the
		// role and context id from it straight away.
		arrLanguage = new ArrayList<Language>();
		preferences = new Preferences(this);
		commonBL = new CommonBL(this, this);
		// Outside-touchable plus focusable with a non-null background lets a tap outside the popup
		// or the back key dismiss it, which fires the listener below.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		ivSearch.setVisibility(View.VISIBLE);

		// Hides the overlay however the popup closes, whether from an item tap or an outside
		// touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				llTransparantMenu.setVisibility(View.GONE);
			}
		});

		llLeadManagement.setOnClickListener(this);
		llNewLead.setOnClickListener(this);
		llNewFMLead.setOnClickListener(this);
		llMyLeads.setOnClickListener(this);
		llAssignedLeads.setOnClickListener(this);
		llFollowups.setOnClickListener(this);
		llCloseLead.setOnClickListener(this);
		llProductFab.setOnClickListener(this);
		llNews.setOnClickListener(this);
		llPreferences.setOnClickListener(this);
		llSchandOffers.setOnClickListener(this);
		llFabVideo.setOnClickListener(this);
		llFabBrochers.setOnClickListener(this);
		llSalesmanLeads.setOnClickListener(this);
		llPreferences2.setOnClickListener(this);
		llSalesmanTarget.setOnClickListener(this);
		llTotalLeads.setOnClickListener(this);
		llReviewTarget.setOnClickListener(this);
		llSalesMangement.setOnClickListener(this);
		llProductFab2.setOnClickListener(this);
		llAnalytics.setOnClickListener(this);
		llSalesTerm.setOnClickListener(this);
		llInvoice.setOnClickListener(this);
		llTractorPurchase.setOnClickListener(this);
		llMyCart.setOnClickListener(this);
		llMyOrders.setOnClickListener(this);
		llStockTransfer.setOnClickListener(this);
		llCollections.setOnClickListener(this);
		llFMSalesTerm.setOnClickListener(this);
		llFMInvoice.setOnClickListener(this);
		llFMSaleCollections.setOnClickListener(this);
		llFMStockTransfer.setOnClickListener(this);

		// Counts are loaded off the UI thread because they come from data-access queries. The
		// thread needs preferences and the badge TextViews, which are assigned above.
		new Thread(new Runnable() {
			public void run() {
				loadData();
			}
		}).start();


		// If the package lookup fails, curVersion stays "" and the version line shows only the
		// publish date.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			curVersion = packageInfo.versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		tvVerisonDate.setText(getResources().getString(R.string.versionDate, curVersion, Config.getInstance().getPublishDate()));

		preferences.saveBooleanInPreference(Preferences.ISVOICEOPEN, false);
		mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");


		// Marks the notification that opened this screen. For type "0" with a NotificationId the
		// id is parsed as an int, and a non-numeric value throws NumberFormatException out of
		// initialize. Any other type marks it by the EnquiryId string instead, if present.
		if (getIntent().hasExtra("type")) {
			if (getIntent().getStringExtra("type").equalsIgnoreCase("0")
					&& getIntent().hasExtra("NotificationId")) {
				new SalesManagerDA().updateNotification(Integer.parseInt(getIntent().getStringExtra("NotificationId")));
			} else {
				if (getIntent().hasExtra("EnquiryId")) {
					new SalesManagerDA().updateNotification(getIntent().getStringExtra("EnquiryId"));
				}
			}
		}

		// On a fresh start with no stored language id, language id "1" with code "en" is saved and
		// read back. Then the loop flags only the list entries whose LangID matches it,
		// case-insensitively, as selected.
		if (!getIntent().hasExtra("Refresh") && mLangId.equalsIgnoreCase("")) {
			preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
			preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
			mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
			for (int i = 0; i < arrLanguage.size(); i++) {
				if (arrLanguage.get(i).LangID.equalsIgnoreCase(mLangId)) {
					arrLanguage.get(i).isSelect = true;
				} else {
					arrLanguage.get(i).isSelect = false;
				}
			}
		}
		// Each role code shows a different set of tiles, popup rows and dividers. A role matching
		// none of the three branches keeps the visibilities the layouts were inflated with.
		if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
			llProductFab.setVisibility(View.GONE);
			llSalesMangement.setVisibility(View.VISIBLE);
			llProductFab2.setVisibility(View.VISIBLE);
			llPreferences.setVisibility(View.GONE);
			vPreferences.setVisibility(View.GONE);
			vProductFab2.setVisibility(View.VISIBLE);
			llAnalytics.setVisibility(View.VISIBLE);
			llSalesmanTarget.setVisibility(View.VISIBLE);
			llPreferences2.setVisibility(View.GONE);
			llNews.setVisibility(View.VISIBLE);
			llPreferencesInvisible.setVisibility(View.GONE);
			vPreferencesInvisible.setVisibility(View.GONE);
			vSalesManTargets.setVisibility(View.VISIBLE);
			vSalesManLeads.setVisibility(View.VISIBLE);
		} else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
			llProductFab.setVisibility(View.VISIBLE);
			llSalesMangement.setVisibility(View.GONE);
			llProductFab2.setVisibility(View.GONE);
			llPreferences.setVisibility(View.VISIBLE);
			vPreferences.setVisibility(View.VISIBLE);
			llAnalytics.setVisibility(View.GONE);
			llPreferences2.setVisibility(View.VISIBLE);
			llPreferencesInvisible.setVisibility(View.GONE);
			llSalesmanTarget.setVisibility(View.GONE);
			vPreferencesInvisible.setVisibility(View.GONE);
			llSalesmanLeads.setVisibility(View.GONE);
			vSalesManTargets.setVisibility(View.GONE);
			vSalesManLeads.setVisibility(View.GONE);
			llTotalLeads.setVisibility(View.VISIBLE);
			vTotalLeads.setVisibility(View.VISIBLE);
			llReviewTarget.setVisibility(View.VISIBLE);
			vReviewTarget.setVisibility(View.VISIBLE);
			
			// For this role the second preferences row keeps its space in the layout but shows no
			// icon or text and ignores taps.
			ivPreference2.setVisibility(View.GONE);
			tvPreference2.setVisibility(View.GONE);
			llPreferences2.setClickable(false);
			llPreferences2.setEnabled(false);
		}else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
			ivSearch.setVisibility(View.GONE);
			llProductFab2.setVisibility(View.VISIBLE);
			llPreferences2.setVisibility(View.VISIBLE);
			vPreferencesInvisible.setVisibility(View.GONE);
			llPreferences.setVisibility(View.GONE);
			vPreferences.setVisibility(View.GONE);
			llProductFab.setVisibility(View.GONE);
			llSalesMangement.setVisibility(View.GONE);
			llAnalytics.setVisibility(View.GONE);
			llSchandOffers.setVisibility(View.GONE);
			llNews.setVisibility(View.GONE);
			llSalesmanTarget.setVisibility(View.GONE);
			llPreferencesInvisible.setVisibility(View.GONE);
			llSalesmanLeads.setVisibility(View.GONE);
			vSalesManTargets.setVisibility(View.GONE);
			vSalesManLeads.setVisibility(View.GONE);
			ivNotification.setVisibility(View.GONE);
			ivNotificationArrow.setVisibility(View.GONE);
			
			ivPreference2.setVisibility(View.VISIBLE);
			tvPreference2.setVisibility(View.VISIBLE);
			llPreferences2.setClickable(true);
			llPreferences2.setEnabled(true);
			// The header carries the stored dealer location, and showRcnmDialog asks about
			// changing the dealer unless it was already asked for the current date.
			tvHeadertext.setText(getResources().getString(R.string.text_home) + " - " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
			showRcnmDialog(CalendarUtils.getCurrentDate());
		}

		// Offers the GPS popup only when isLocationEnabled reports location as off.
		if(!isLocationEnabled(this)){
			showGpsPopup();
		}

		// Each id falls back to 0 when it has never been stored.
		commonBL.updateUserActive(preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
				preferences.getIntFromPreference(Preferences.USER_ID, 0));

		llBaseMiddle.addView(llHome);

		// Runs after the view is attached: it requests notification permission, then loads the
		// cart listing.
		verifyRequestNotificationPermissions(this);
		getCartListing();
	}

	/**
	 * Shows the "change dealer" dialog only when RCNM_DEALER_DATE differs from currentDate, so a
	 * date stored in the same format suppresses it. The dialog is tagged "RcnmDealerChange" for
	 * whatever handles its buttons.
	 */
	private void showRcnmDialog(String currentDate) {
		if(!preferences.getStringFromPreference(Preferences.RCNM_DEALER_DATE, "").equalsIgnoreCase(currentDate)){
			showCustomDialog(this, getString(R.string.ALERT),
					"Do you want to change dealer?", "Yes",
					"Stay with same", "RcnmDealerChange");
		}
	}

	/**
	 * Voice recording is stopped before the activity pauses, so it does not keep running while the
	 * screen is in the background.
	 */
	@Override
	protected void onPause() {
		stopVoiceRecording();
		super.onPause();
	}

	/**
	 * For this role the header is rebuilt from the stored dealer location on every resume, so a
	 * value changed while away is shown on return. checkVersion runs only after super.onResume.
	 */
	@Override
	protected void onResume() {
		menuYellow.close(true);
		if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)){
			tvHeadertext.setText(getResources().getString(R.string.text_home) + " - " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
		}
		super.onResume();
		checkVersion();
	}

	/**
	 * Runs on a worker thread. It queries four counters by key for the stored context id (0 if
	 * absent), computes follow-ups for two roles, then posts one Runnable that updates the badges
	 * on the UI thread.
	 */
	private void loadData(){
		myleadsCount = new SalesManagerDA().getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "myleads");
		assignedLeadsCount = new SalesManagerDA().getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "assignleads");
		salesmanLeadCount = new SalesManagerDA().getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "salesmanleads");
		totalLeadsCount = new SalesManagerDA().getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "totalleads");
		// Both roles first fetch leads from today through thirty days ahead. For SMN that list is
		// then replaced by leads from the first to the last day of the current month.
		if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN) || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
			arrLeadsDOs =  new SalesmanDA().getAllMyLeads(
					CalendarUtils.getFormatedDatefromDate(CalendarUtils.getCurrentDate()),
					CalendarUtils.getFormatedDatefromDate(CalendarUtils.getAfterThrityDates()));
			if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
				arrLeadsDOs =  new SalesmanDA().getAllMyLeads(
						CalendarUtils.getFormatedDatefromDate(CalendarUtils.getFirstDayofMonth()),
						CalendarUtils.getFormatedDatefromDate(CalendarUtils.getLastDayofMonth()));
			}
			if (arrLeadsDOs != null) {
				// Count from zero in a local, because loadData runs again on every lead-management
				// tap, possibly on two threads at once, and would otherwise add to the old total.
				int count = 0;
				for (int i = 0; i < arrLeadsDOs.size(); i++) {
					// A lead counts as a follow-up only when getDate returns 1 for its follow-up
					// and expected delivery dates.
					if (getDate(arrLeadsDOs.get(i).followupDate, arrLeadsDOs.get(i).expDeliverydate) == 1) {
						count++;
					}
				}
				followupLeadsCount = count;
			}
		}
		// This role overrides the "myleads" count with the "rcnmleads" count, so the My Leads
		// badge shows that figure.
		if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)){
			myleadsCount = new SalesManagerDA().getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "rcnmleads");
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A zero total also hides the My Leads badge, but the next block sets that badge
				// again from myleadsCount, so only myleadsCount decides it in the end.
				if (totalLeadsCount != 0) {
					tvTotalLeadsCount.setVisibility(View.VISIBLE);
					tvTotalLeadsCount.setText("" + totalLeadsCount);
				} else {
					tvTotalLeadsCount.setVisibility(View.GONE);
					tvMyLeadsCount.setVisibility(View.GONE);
				}
				// Each badge is shown with its number only when its count is non-zero; a zero
				// count hides it instead of showing "0".
				if (myleadsCount != 0) {
					tvMyLeadsCount.setVisibility(View.VISIBLE);
					tvMyLeadsCount.setText("" + myleadsCount);
				} else {
					tvMyLeadsCount.setVisibility(View.GONE);
				}
				if (assignedLeadsCount != 0) {
					tvAssignLeadsCount.setVisibility(View.VISIBLE);
					tvAssignLeadsCount.setText("" + assignedLeadsCount);
				} else {
					tvAssignLeadsCount.setVisibility(View.GONE);
				}
				if (salesmanLeadCount != 0) {
					tvSalesmanLeadsCount.setVisibility(View.VISIBLE);
					tvSalesmanLeadsCount.setText("" + salesmanLeadCount);
				} else {
					tvSalesmanLeadsCount.setVisibility(View.GONE);
				}
				if (followupLeadsCount != 0) {
					tvFollowupLeadsCount.setVisibility(View.VISIBLE);
					tvFollowupLeadsCount.setText("" + followupLeadsCount);
				} else {
					tvFollowupLeadsCount.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * Dispatches every registered tile and popup row by view id. Most item branches start an
	 * activity with FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing instance in the task by
	 * finishing those above it, and then dismiss the shared popup if it is showing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Sales managers go to the manager's assigned-leads screen; every other role goes to the
		// general one.
		case R.id.llAssignedLeads:
			llFloatingMenu.setVisibility(View.GONE);
			if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
				intent = new Intent(this, AssignedManagerLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				intent = new Intent(this, AssignLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llCloseLead:
			llFloatingMenu.setVisibility(View.GONE);
			if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
				// A local Intent shadows the field here; SMN gets the salesman close-leads screen,
				// any other role the manager one.
				Intent intent = new Intent(OptionsMenuActivity.this, CloseLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				intent = new Intent(this, ManagerCloseLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// Sales-management rows do not hide llFloatingMenu, unlike the lead rows.
		case R.id.llCollections:
			intent = new Intent(this, CollectionsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llFMInvoices:
			intent = new Intent(this, FMInvoiceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llFMSaleCollections:
			intent = new Intent(this, FMCollectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llFMSalesTerm:
			intent = new Intent(this, FMSalesTermActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
			case R.id.llFMStockTransfer:
                intent = new Intent(this, FMStockTransferOptionsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				if (popupWindow != null) {
					if (popupWindow.isShowing()) popupWindow.dismiss();
				}
			break;
		// Brochures and videos open the same model-selection screen, told apart by the "type"
		// extra: "b" for brochures, "v" for videos.
		case R.id.llFabBrochers:
			llFloatingMenu.setVisibility(View.GONE);
			intent = new Intent(this, SelectTractorModelActivity.class);
			intent.putExtra("type", "b");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llFabVideo:
			llFloatingMenu.setVisibility(View.GONE);
			intent = new Intent(this, SelectTractorModelActivity.class);
			intent.putExtra("type", "v");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// SMN gets the salesman follow-ups screen; all other roles get the sales-manager one.
		case R.id.llFollowups:
			llFloatingMenu.setVisibility(View.GONE);
			if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
				intent = new Intent(this, FollowupsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				intent = new Intent(this, SalesManagerFollowupsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llInvoice:
			intent = new Intent(this, InvoiceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// Each tap reloads the counters on a new thread, so the popup opens at once and its badges
		// update when the posted Runnable runs. Nothing opens while menuYellow reports itself
		// open.
		case R.id.llLeadManagement:
			new Thread(new Runnable() {
				public void run() {
					loadData();
				}
			}).start();

			if (!menuYellow.isOpened()) {
				popupWindow.setContentView(layout);
				// This role sees only the new-lead and my-leads style rows, so the assigned,
				// follow-up and close rows and their dividers are hidden and the popup is smaller:
				// 150 x 200 dp, shifted 30 dp from the left.
				if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)){
					llAssignedLeads.setVisibility(View.GONE);
					llFollowups.setVisibility(View.GONE);
					llCloseLead.setVisibility(View.GONE);
					vCloseIds.setVisibility(View.GONE);
					vFollowUps.setVisibility(View.GONE);
					vAssignedLeads.setVisibility(View.GONE);
					popupWindow.setHeight((int) (150 * pixel));
					popupWindow.setWidth((int) (200 * pixel));
					popupWindow.showAtLocation(view, Gravity.LEFT, (int) (30 * pixel), 0);
				}else{
					// The FM row is set both ways on every tap because the popup view is reused
					// and the flag may have changed since it was last shown.
					if(!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
						llNewFMLead.setVisibility(View.GONE);
				    }else{
				    	llNewFMLead.setVisibility(View.VISIBLE);
					}
					// Example: at density 2.0 this popup is 760 x 480 px, placed 40 px from the
					// left and 140 px down.
					popupWindow.setHeight((int) (380 * pixel));
					popupWindow.setWidth((int) (240 * pixel));

					popupWindow.showAtLocation(view, Gravity.LEFT, (int) (20 * pixel), (int) (70 * pixel));
				}
				llFloatingMenu.setVisibility(View.GONE);
				llTransparantMenu.setVisibility(View.VISIBLE);
			}

			break;
		// Cart, orders and tractor purchase start their screens without FLAG_ACTIVITY_CLEAR_TOP,
		// unlike the other rows.
		case R.id.llMyCart:
			startActivity(new Intent(this, CartListActivity.class));
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// RCNM shares the manager my-leads screen with other non-SMN roles but adds From=RCNM so
		// that screen can tell them apart.
		case R.id.llMyLeads:
			if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
				llFloatingMenu.setVisibility(View.GONE);
				intent = new Intent(this, MyLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
				intent = new Intent(this, ManagerMyLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("From", "RCNM");
				startActivity(intent);
			} else {
				intent = new Intent(this, ManagerMyLeadsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llMyOrders:
			startActivity(new Intent(this, TractorPurchaseOrdersActivity.class));
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
			// Only SMGR and SMN start an FM lead screen; any other role just closes the popup.
			// Exceptions are caught and printed, so a failure leaves the user on this screen.
			case R.id.llNewFMLead:
				try {
					if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {

							intent = new Intent(this, AddFMLeadActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
					}else if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)){
						Intent intent = new Intent(OptionsMenuActivity.this, NewLeadsFMbySalesmanActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					if (popupWindow != null) {
						if (popupWindow.isShowing()) popupWindow.dismiss();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				break;
		// Picks the new-lead screen by role: SMN, RCNM, or the manager screen for every other
		// role.
		case R.id.llNewLead:
			llFloatingMenu.setVisibility(View.GONE);

			if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
				startActivity(new Intent(this, NewLeadsActivity.class));
			} else if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)){
				startActivity(new Intent(this, RcnmNewLeadActivity.class));
			} else {
				startActivity(new Intent(this, ManagerNewLeadActivity.class));
			}

			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// Both preference tiles open the same screen; for SMN the second tile is disabled in
		// initialize, so it never reaches here for that role.
		case R.id.llPreferences:
		case R.id.llPreferences2:
			if (!menuYellow.isOpened()) {
				llFloatingMenu.setVisibility(View.GONE);
				startActivity(new Intent(this, PreferencesActivity.class));
			}
			break;
		// Same product popup as llProductFab2, but taller (275 dp) and anchored to the right,
		// matching where the tile sits for SMN.
		case R.id.llProductFab:
			if (!menuYellow.isOpened()) {
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(fab_popup);
				popupWindow.setHeight((int) (275 * pixel));
				popupWindow.setWidth((int) (175 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(view, Gravity.RIGHT, (int) (50 * pixel), (int) (30 * pixel));
			}
			break;
		// For the other roles the product popup is 225 dp tall and anchored bottom-left, 48 dp in
		// and 10 dp up.
		case R.id.llProductFab2:
			if (!menuYellow.isOpened()) {
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(fab_popup);
				popupWindow.setHeight((int) (225 * pixel));
				popupWindow.setWidth((int) (175 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, (int) (48 * pixel), (int) (10 * pixel));
			}
			break;
		case R.id.llReviewTarget:
			llFloatingMenu.setVisibility(View.GONE);
			intent = new Intent(this, SalesmanReviewTragets.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// The FM rows are shown or hidden on every tap from IS_FM_ENABLED because the popup view
		// is reused between taps.
		case R.id.llSalesMangement:
			if (!menuYellow.isOpened()) {
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(sales_management_popup);
				if(!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
					llFMSalesTerm.setVisibility(View.GONE);
					llFMInvoice.setVisibility(View.GONE);
					llFMSaleCollections.setVisibility(View.GONE);
					llFMStockTransfer.setVisibility(View.GONE);
				}else {
				 llFMSalesTerm.setVisibility(View.VISIBLE);
				 llFMInvoice.setVisibility(View.VISIBLE);
				 llFMSaleCollections.setVisibility(View.VISIBLE);
				 llFMStockTransfer.setVisibility(View.VISIBLE);
				}
				popupWindow.setHeight((int) (275 * pixel));
				popupWindow.setWidth((int) (175 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);

				popupWindow.showAtLocation(view, Gravity.RIGHT, (int) (50 * pixel), (int) (30 * pixel));
			}
			break;
		case R.id.llSalesTerm:
			intent = new Intent(this, SalesTermActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llSalesmanLeads:
			intent = new Intent(this, SalesMenLeadsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llSalesmanTarget:
			llFloatingMenu.setVisibility(View.GONE);
			intent = new Intent(this, SalesManagerAssignReviewTargets.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llStockTransfer:
			intent = new Intent(this, TractorStockTransferOptionsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llTotalLeads:
			llFloatingMenu.setVisibility(View.GONE);
			intent = new Intent(this, SalesmanTotalLeadsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		case R.id.llTractorPurchase:
			startActivity(new Intent(this, ProductsActivity.class));
			if (popupWindow != null) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
			break;
		// Ids without a case, such as the overlay, do nothing.
		default:
			break;
		}
	}


	/**
	 * The first back press closes llFloatingMenu and toggles menuYellow if the menu is visible.
	 * Otherwise back asks for confirmation with a dialog tagged "Exit" instead of leaving at once.
	 */
	@Override
	public void onBackPressed() {
		if (llFloatingMenu.getVisibility() == View.VISIBLE) {
			llFloatingMenu.setVisibility(View.GONE);
			menuYellow.toggle(false);
		} else {
			showCustomDialog(this,
					getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_Exit),
					getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "Exit");
		}
	}

}
