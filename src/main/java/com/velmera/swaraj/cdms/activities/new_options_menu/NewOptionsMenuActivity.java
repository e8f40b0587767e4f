/*
 * Builds the role-dependent home menu screen. initialize inflates the main layout and three popup
 * layouts (lead management, product, sales management), routes every clickable row to the single
 * onClick switch, and shows or hides rows according to the role code stored in Preferences (SMGR,
 * SMN or RCNM). A worker thread runs loadData, which counts leads through SalesManagerDA and
 * SalesmanDA and posts the badge updates back to the UI thread. That count runs once at start and
 * again on every tap of the lead-management button. One shared PopupWindow serves every popup:
 * each opening sets its content view, its size in density-scaled pixels and its position, and
 * turns on a transparent overlay that the dismiss listener hides again. Taps inside a popup start
 * another activity, chosen by role, and then dismiss the popup.
 */
package com.velmera.swaraj.cdms.activities.new_options_menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddFMLeadActivity;
import com.velmera.swaraj.cdms.activities.AgriNewsActivity;
import com.velmera.swaraj.cdms.activities.AssignLeadsActivity;
import com.velmera.swaraj.cdms.activities.AssignedManagerLeadsActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.CartListActivity;
import com.velmera.swaraj.cdms.activities.CloseLeadsActivity;
import com.velmera.swaraj.cdms.activities.CollectionsActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMSalesTermActivity;
import com.velmera.swaraj.cdms.activities.FMStockTransferOptionsActivity;
import com.velmera.swaraj.cdms.activities.FollowupsActivity;
import com.velmera.swaraj.cdms.activities.InvoiceActivity;
import com.velmera.swaraj.cdms.activities.ManagerCloseLeadsActivity;
import com.velmera.swaraj.cdms.activities.ManagerMyLeadsActivity;
import com.velmera.swaraj.cdms.activities.ManagerNewLeadActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsFMbySalesmanActivity;
import com.velmera.swaraj.cdms.activities.PreferencesActivity;
import com.velmera.swaraj.cdms.activities.ProductsActivity;
import com.velmera.swaraj.cdms.activities.RcnmNewLeadActivity;
import com.velmera.swaraj.cdms.activities.SalesManagerAssignReviewTargets;
import com.velmera.swaraj.cdms.activities.SalesManagerFollowupsActivity;
import com.velmera.swaraj.cdms.activities.SalesMenLeadsActivity;
import com.velmera.swaraj.cdms.activities.SalesTermActivity;
import com.velmera.swaraj.cdms.activities.SalesmanReviewTragets;
import com.velmera.swaraj.cdms.activities.SalesmanTotalLeadsActivity;
import com.velmera.swaraj.cdms.activities.SelectTractorModelActivity;
import com.velmera.swaraj.cdms.activities.TractorPurchaseOrdersActivity;
import com.velmera.swaraj.cdms.activities.TractorStockTransferOptionsActivity;
import com.velmera.swaraj.cdms.activities.new_my_leads.NewMyLeadsActivity;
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
 * The activity is its own click listener for every menu row and passes itself to CommonBL as the
 * DataListener. Every view field below is assigned in initialize before any listener is attached,
 * so onClick can rely on all of them being non-null.
 */
public class NewOptionsMenuActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Root of activity_new_options_menu. It is attached to llBaseMiddle only at the end of
     * initialize, after every role-specific visibility change has been applied to it.
     */
    private RelativeLayout llHome;
    /**
     * Shared Intent reused by most onClick branches. Some branches declare a local variable of the
     * same name, which shadows this field for that branch only.
     */
    private Intent intent;
    /**
     * Rows of the main screen and of the popups. Which inflated layout each one belongs to is
     * fixed by the findViewById calls in initialize, not by the order declared here.
     */
    private LinearLayout llTransparantMenu, llLeadManagement, llProductFab, llNews, llPreferences, llInvoice, llMyCart, llMyLeads, llAssignedLeads, llPreferencesInvisible,
            llFollowups, llCloseLead, llSalesmanLeads, llSalesmanTarget, llReviewTarget, llSalesTerm, llTotalLeads, llTractorPurchase, llStockTransfer, llSchandOffers,
            llMyOrders, llCollections, llSalesMangement, llAnalytics, llProductFab2, llProductFab3, llPreferences2, llTargetReview, llTargetReview2, llLeadInfo;
    /**
     * Badge texts in the lead-management popup. loadData fills them, and each one is shown only
     * while its count is non-zero.
     */
    private TextView tvMyLeads, tvVerisonDate, tvPreference2, tvTotalLeadsCount, tvFollowupLeadsCount, tvMyLeadsCount, tvSalesmanLeadsCount, tvAssignLeadsCount;
    /**
     * layout, fab_popup and sales_management_popup are the three popup roots that are swapped into
     * popupWindow. The other views are divider lines that are hidden or shown together with their
     * rows.
     */
    private View layout, fab_popup, vPreferences, vProductFab2, sales_management_popup, vAnalytics, vPreferencesInvisible, vAssignedLeads,
            vFollowUps, vCloseIds, vSalesManLeads, vSalesManTargets, vReviewTarget, vTotalLeads, vLeadInfo;
    /**
     * Source of role code, ids, language and feature flags. It is created first in initialize
     * because almost every later step reads it.
     */
    private Preferences preferences;

    private LinearLayout llNewLead, llFabVideo, llFabBrochers, llNewFMLead;
    private ImageView ivPreference2;
    private boolean langShow = true;
    /**
     * Language list, created empty in initialize.
     */
    private ArrayList<Language> arrLanguage;
    private CommonBL commonBL;
    private String mLangId = "";
    /**
     * A single instance shared by all popups. Each opening overwrites its content view, height and
     * width, so a new popup layout only needs those three set before showAtLocation.
     */
    private PopupWindow popupWindow = new PopupWindow();
    /**
     * Screen density, used to convert dp sizes into pixels. For example, 175 dp at density 2.0
     * gives 350 px, and at density 1.5 it gives 262.5, which the int cast truncates to 262.
     */
    private float pixel = 1;
    /**
     * The five counts are written by loadData on a worker thread and read inside its runOnUiThread
     * block. Zero means the matching badge is hidden.
     */
    private int myleadsCount = 0;
    private int assignedLeadsCount = 0;
    private int salesmanLeadCount = 0;
    private int totalLeadsCount = 0;
    private int followupLeadsCount = 0;
    /**
     * Filled from the package info in initialize. It stays empty if that lookup throws.
     */
    private String curVersion = "";
    private String versionDate = "";
    /**
     * Leads fetched by loadData only to count followups. It can be replaced by whatever the DA
     * returns, which is why loadData checks it for null.
     */
    private ArrayList<LeadsDO> arrLeadsDOs = new ArrayList<LeadsDO>();

    /**
     * Rows for the FM sales actions in the sales-management popup. Their visibility is reset from
     * the IS_FM_ENABLED flag each time that popup opens.
     */
    LinearLayout llFMSalesTerm, llFMInvoice, llFMSaleCollections, llFMStockTransfer;


    /**
     * Inherited set-up hook that builds the whole screen. The order matters: preferences must
     * exist before anything reads the role, views must be found before listeners and visibility
     * are set, and llHome is added to llBaseMiddle only after every role branch has adjusted it.
     */
    @Override
    public void initialize() {
        preferences = new Preferences(this);
        // Default header is the stored role name. The SMN and RCNM branches below overwrite it.
        tvHeadertext.setText(preferences.getStringFromPreference(Preferences.ROLE_NAME, ""));
        llFloatingMenu.setVisibility(View.GONE);
        // Read once here. Every popup size and offset in onClick is multiplied by it.
        pixel = getResources().getDisplayMetrics().density;
        // Inflated without a parent. It becomes part of the screen only when added to llBaseMiddle
        // near the end of this method.
        llHome = (RelativeLayout) inflater.inflate(R.layout.activity_new_options_menu, null);
        llLeadManagement = llHome.findViewById(R.id.llLeadManagement);
        llProductFab = llHome.findViewById(R.id.llProductFab);
        llNews = llHome.findViewById(R.id.llNews);
        llPreferences = llHome.findViewById(R.id.llPreferences);
        llSchandOffers = llHome.findViewById(R.id.llSchandOffers);
        llTransparantMenu = llHome.findViewById(R.id.llTransparantMenu);
        llSalesMangement = llHome.findViewById(R.id.llSalesMangement);
        llProductFab2 = llHome.findViewById(R.id.llProductFab2);
        llProductFab3 = llHome.findViewById(R.id.llProductFab3);
        llTargetReview = llHome.findViewById(R.id.llTargetReview);
        llTargetReview2 = llHome.findViewById(R.id.llTargetReview2);
        llLeadInfo = llHome.findViewById(R.id.llLeadInfo);
        llAnalytics = llHome.findViewById(R.id.llAnalytics);
        vPreferences = llHome.findViewById(R.id.vPreferences);
        vProductFab2 = llHome.findViewById(R.id.vProductFab2);
        vAnalytics = llHome.findViewById(R.id.vAnalytics);
        vPreferencesInvisible = llHome.findViewById(R.id.vPreferencesInvisible);
        llPreferencesInvisible = llHome.findViewById(R.id.llPreferencesInvisible);
        llPreferences2 = llHome.findViewById(R.id.llPreferences2);
        ivPreference2 = llHome.findViewById(R.id.ivPreference2);
        tvPreference2 = llHome.findViewById(R.id.tvPreference2);
        tvVerisonDate = llHome.findViewById(R.id.tvVerisonDate);
        // Lead-management popup content. Its rows and badges are looked up here so that loadData
        // and the role branches can change them before the popup is ever shown.
        layout = inflater.inflate(R.layout.lead_management_pop_up_new, null);
        llNewLead = layout.findViewById(R.id.llNewLead);
        llNewFMLead = layout.findViewById(R.id.llNewFMLead);
        llMyLeads = layout.findViewById(R.id.llMyLeads);
        llAssignedLeads = layout.findViewById(R.id.llAssignedLeads);
        tvMyLeads = layout.findViewById(R.id.tvMyLeads);
        llFollowups = layout.findViewById(R.id.llFollowups);
        llCloseLead = layout.findViewById(R.id.llCloseLead);
        llSalesmanLeads = layout.findViewById(R.id.llSalesmanLeads);
        llSalesmanTarget = layout.findViewById(R.id.llSalesmanTarget);
        llTotalLeads = layout.findViewById(R.id.llTotalLeads);
        llReviewTarget = layout.findViewById(R.id.llReviewTarget);
        vCloseIds = layout.findViewById(R.id.vCloseIds);
        vFollowUps = layout.findViewById(R.id.vFollowUps);
        vAssignedLeads = layout.findViewById(R.id.vAssigned);
        vSalesManLeads = layout.findViewById(R.id.vSalesManLeads);
        vSalesManTargets = layout.findViewById(R.id.vSalesManTargets);
        vTotalLeads = layout.findViewById(R.id.vTotalLeads);
        vReviewTarget = layout.findViewById(R.id.vReviewTarget);
        tvMyLeadsCount = layout.findViewById(R.id.tvMyLeadsCount);
        tvAssignLeadsCount = layout.findViewById(R.id.tvAssignLeadsCount);
        tvTotalLeadsCount = layout.findViewById(R.id.tvTotalLeadsCount);
        tvSalesmanLeadsCount = layout.findViewById(R.id.tvSalesmanLeadsCount);
        tvFollowupLeadsCount = layout.findViewById(R.id.tvFollowupLeadsCount);

        // A single product popup shared by llProductFab, llProductFab2 and llProductFab3. Only its
        // size and anchor differ between them.
        fab_popup = inflater.inflate(R.layout.product_fab_popuo_salesman, null);
        llFabVideo = fab_popup.findViewById(R.id.llFabVideo);
        llFabBrochers = fab_popup.findViewById(R.id.llFabBrochers);
        // Sales-management popup content. It is cast to LinearLayout on inflation but stored in a
        // View field.
        sales_management_popup = (LinearLayout) inflater.inflate(R.layout.sales_management_popup, null);
        llSalesTerm = sales_management_popup.findViewById(R.id.llSalesTerm);
        llInvoice = sales_management_popup.findViewById(R.id.llInvoice);
        llTractorPurchase = sales_management_popup.findViewById(R.id.llTractorPurchase);
        llMyCart = sales_management_popup.findViewById(R.id.llMyCart);
        llMyOrders = sales_management_popup.findViewById(R.id.llMyOrders);
        llStockTransfer = sales_management_popup.findViewById(R.id.llStockTransfer);
        llCollections = sales_management_popup.findViewById(R.id.llCollections);

        // The field llFMInvoice is bound to the id llFMInvoices, and onClick matches that same id.
        llFMSalesTerm = sales_management_popup.findViewById(R.id.llFMSalesTerm);
        llFMInvoice = sales_management_popup.findViewById(R.id.llFMInvoices);
        llFMSaleCollections = sales_management_popup.findViewById(R.id.llFMSaleCollections);
        llFMStockTransfer = sales_management_popup.findViewById(R.id.llFMStockTransfer);

        arrLanguage = new ArrayList<>();
        // The activity passes itself both as the context and as the DataListener for CommonBL
        // calls such as updateUserActive below.
        commonBL = new CommonBL(this, this);

        // With outside touches enabled and focus set, tapping anywhere off the popup or pressing
        // back dismisses it. A background drawable, transparent here, is what lets older Android
        // versions deliver those outside-touch dismissals.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ivSearch.setVisibility(View.VISIBLE);
        // The my-leads badge starts hidden. loadData sets its text but never makes it visible.
        tvMyLeadsCount.setVisibility(View.GONE);

        // The dismiss listener hides the dimming overlay however the popup closes: an outside
        // touch, back, or an explicit dismiss in onClick.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llTransparantMenu.setVisibility(View.GONE);
            }
        });

        // Every row listed here reaches onClick. A new row needs both a listener here and a case
        // in that switch, otherwise the tap is ignored.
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
        llProductFab3.setOnClickListener(this);
        llTargetReview.setOnClickListener(this);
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
        llTargetReview2.setOnClickListener(this);

        // The database counts run off the UI thread. loadData posts its own results back through
        // runOnUiThread, so nothing after this line waits for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();

        // Get current version number
        try {
            // If the package lookup throws, curVersion keeps its empty default and the version
            // line below is still formatted.
            curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The versionDate string resource takes two format arguments: the version name and the
        // publish date from Config.
        tvVerisonDate.setText(getResources().getString(R.string.versionDate, curVersion,
                Config.getInstance().getPublishDate()));

        // Resets the voice flag each time this screen is built.
        preferences.saveBooleanInPreference(Preferences.ISVOICEOPEN, false);
        mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
        // Launches from notifications mark the notification as seen. type "0" together with
        // NotificationId updates by numeric id. Any other case that carries EnquiryId updates by
        // enquiry string. For example, type "0" with only EnquiryId skips the first test and takes
        // the EnquiryId path.
        if (getIntent().hasExtra("type")) {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("0") && getIntent().hasExtra("NotificationId")) {
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                // NotificationId must be a decimal integer string for parseInt to succeed.
                salesManagerDA.updateNotification(Integer.parseInt(getIntent().getStringExtra("NotificationId")));
            } else if (getIntent().hasExtra("EnquiryId")) {
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                salesManagerDA.updateNotification(getIntent().getStringExtra("EnquiryId"));
            }
        }

        // Unless the launch carries a Refresh extra, a missing language choice is defaulted to id
        // "1" with code "en". mLangId is then re-read so it matches what was saved.
        if (!getIntent().hasExtra("Refresh")) {
            if (mLangId.equalsIgnoreCase("")) {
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
        }

        // Role codes are compared case-insensitively. A role that matches none of the three
        // constants keeps the visibility defined in the layout files.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
            llProductFab.setVisibility(View.GONE);
            llSalesMangement.setVisibility(View.VISIBLE);
            llProductFab2.setVisibility(View.GONE);
            llProductFab3.setVisibility(View.VISIBLE);
            llTargetReview.setVisibility(View.GONE);
            llTargetReview2.setVisibility(View.VISIBLE);
            llLeadInfo.setVisibility(View.VISIBLE);
            llPreferences.setVisibility(View.GONE);
            vPreferences.setVisibility(View.GONE);
            vProductFab2.setVisibility(View.VISIBLE);
            llAnalytics.setVisibility(View.GONE);
            llSalesmanTarget.setVisibility(View.GONE);
            llPreferences2.setVisibility(View.GONE);
            llNews.setVisibility(View.VISIBLE);
            llSchandOffers.setVisibility(View.GONE);
            vAnalytics.setVisibility(View.GONE);
            llPreferencesInvisible.setVisibility(View.GONE);
            vPreferencesInvisible.setVisibility(View.GONE);
            // For sales managers, the salesman divider lines in the lead popup are shown, and the
            // my-leads row is relabelled with the all-leads string.
            vSalesManTargets.setVisibility(View.VISIBLE);
            vSalesManLeads.setVisibility(View.VISIBLE);
            tvMyLeads.setText(getResources().getString(R.string.allleads));
        } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
            tvHeadertext.setText("Salesman");
            llProductFab.setVisibility(View.GONE);
            llSalesMangement.setVisibility(View.GONE);
            llProductFab2.setVisibility(View.GONE);
            llProductFab3.setVisibility(View.VISIBLE);
            llTargetReview.setVisibility(View.VISIBLE);
            llPreferences.setVisibility(View.VISIBLE);
            vPreferences.setVisibility(View.VISIBLE);
            llAnalytics.setVisibility(View.GONE);
            llPreferences2.setVisibility(View.GONE);
            llPreferencesInvisible.setVisibility(View.GONE);
            llSalesmanTarget.setVisibility(View.GONE);
            vPreferencesInvisible.setVisibility(View.GONE);
            llSalesmanLeads.setVisibility(View.GONE);
            vSalesManTargets.setVisibility(View.GONE);
            vSalesManLeads.setVisibility(View.GONE);
            llTotalLeads.setVisibility(View.GONE);
            vTotalLeads.setVisibility(View.GONE);
            llReviewTarget.setVisibility(View.GONE);
            vReviewTarget.setVisibility(View.GONE);
            ivPreference2.setVisibility(View.GONE);
            tvPreference2.setVisibility(View.GONE);
            // The second preferences row is disabled for salesmen and re-enabled in the RCNM
            // branch. That keeps it from receiving clicks even though it is also hidden.
            llPreferences2.setClickable(false);
            llPreferences2.setEnabled(false);
        } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            ivSearch.setVisibility(View.GONE);
            llProductFab2.setVisibility(View.VISIBLE);
            llProductFab3.setVisibility(View.GONE);
            llTargetReview.setVisibility(View.GONE);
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
            tvHeadertext.setText(getResources().getString(R.string.text_home) + " - " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
            // Offers a dealer change once the stored dealer date no longer matches today.
            showRcnmDialog(CalendarUtils.getCurrentDate());
        }
        // isLocationEnabled and showGpsPopup come from BaseActivity. The GPS prompt is raised on
        // every initialize while location is off.
        if (!isLocationEnabled(NewOptionsMenuActivity.this)) {
            showGpsPopup();
        }
        // Each of the three ids falls back to 0 when it is not stored.
        commonBL.updateUserActive(preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0));
        llBaseMiddle.addView(llHome);
        // Both of these calls are inherited helpers and run only after the screen content is
        // attached.
        verifyRequestNotificationPermissions(this);
        getCartListing();
    }

    /**
     * Compares the stored RCNM_DEALER_DATE with the given date, case-insensitively. The prompt
     * appears only when they differ, so once the stored date equals today it is not shown again.
     * The last argument is the tag passed to showCustomDialog along with the two button labels.
     */
    private void showRcnmDialog(String currentDate) {
        String rcnm_dealer_date = preferences.getStringFromPreference(Preferences.RCNM_DEALER_DATE, "");
        if (!rcnm_dealer_date.equalsIgnoreCase(currentDate)) {
            showCustomDialog(this, getString(R.string.ALERT), "Do you want to change dealer?", "Yes", "Stay with same", "RcnmDealerChange");
        }
    }

    /**
     * Stops any voice recording before the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        stopVoiceRecording();
        super.onPause();
    }

    /**
     * Closes menuYellow on every return to this screen. For RCNM it also re-reads DEALER_LOCATION,
     * so a dealer changed elsewhere appears in the header. checkVersion runs after super.onResume.
     */
    @Override
    protected void onResume() {
        menuYellow.close(true);
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            tvHeadertext.setText(getResources().getString(R.string.text_home) + " - " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
        }
        super.onResume();
        checkVersion();
    }

    /**
     * Synchronized on the activity, so the start-up thread and the threads started by
     * lead-management taps run one at a time. Four counts come from SalesManagerDA for the stored
     * CONTEXT_ID, each selected by a key string. The lead list is fetched only for SMN and SMGR.
     * The UI is touched only inside the posted Runnable.
     */
    private synchronized void loadData() {
        myleadsCount = (new SalesManagerDA()).getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "myleads");
        assignedLeadsCount = (new SalesManagerDA()).getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "assignleads");
        salesmanLeadCount = (new SalesManagerDA()).getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "salesmanleads");
        totalLeadsCount = (new SalesManagerDA()).getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "totalleads");
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN) ||
                preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {

            // The first range runs from today to thirty days ahead. For SMN this result is
            // immediately replaced by the current calendar month, so the today-to-thirty-days list
            // only counts for SMGR.
            arrLeadsDOs = (new SalesmanDA()).getAllMyLeads(CalendarUtils.getFormatedDatefromDate(CalendarUtils.getCurrentDate()),
                    CalendarUtils.getFormatedDatefromDate(CalendarUtils.getAfterThrityDates()));

            if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                arrLeadsDOs = (new SalesmanDA()).getAllMyLeads(CalendarUtils.getFormatedDatefromDate(CalendarUtils.getFirstDayofMonth()),
                        CalendarUtils.getFormatedDatefromDate(CalendarUtils.getLastDayofMonth()));
            }

            if (arrLeadsDOs != null) {
                // The followup count is reset only when a list came back. If the DA returns null,
                // the badge keeps the previous run's value.
                followupLeadsCount = 0;
                for (int i = 0; i < arrLeadsDOs.size(); i++) {
                    // A lead counts as a followup only when the inherited getDate returns 1 for
                    // its followup and expected-delivery dates. For example, with 5 leads where 2
                    // return 1, the badge shows "2".
                    if (getDate(arrLeadsDOs.get(i).followupDate, arrLeadsDOs.get(i).expDeliverydate) == 1)
                        followupLeadsCount++;
                }
            }
        }

        // For RCNM, the my-leads count is replaced by the "rcnmleads" key. The other counts keep
        // their generic values.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            myleadsCount = (new SalesManagerDA()).getMyLeadsCount(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0), "rcnmleads");
        }
        // Each badge is shown with its number when the count is non-zero and hidden at zero. For
        // example, totalLeadsCount 0 hides both the total and the my-leads badges, and
        // assignedLeadsCount 3 shows "3".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (totalLeadsCount != 0) {
                    tvTotalLeadsCount.setVisibility(View.VISIBLE);
                    tvTotalLeadsCount.setText("" + totalLeadsCount);
                } else {
                    tvTotalLeadsCount.setVisibility(View.GONE);
                    tvMyLeadsCount.setVisibility(View.GONE);
                }
                // The my-leads badge receives its text here but stays GONE in both branches.
                if (myleadsCount != 0) {
                    tvMyLeadsCount.setVisibility(View.GONE);
                    tvMyLeadsCount.setText("" + myleadsCount);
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
     * One switch on the clicked view id handles every row. Navigation rows start their activity
     * first and then dismiss popupWindow if it is showing. Button rows fill and show that popup,
     * usually only while menuYellow is closed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The new-lead screen depends on role: SMN opens the salesman form, RCNM its own form,
            // and every other role, SMGR included, opens the manager form.
            case R.id.llNewLead:
                llFloatingMenu.setVisibility(View.GONE);
                if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                    startActivity(new Intent(this, NewLeadsActivity.class));
                } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").
                        equalsIgnoreCase(AppConstants.RCNM)) {
                    startActivity(new Intent(this, RcnmNewLeadActivity.class));
                } else {
                    startActivity(new Intent(this, ManagerNewLeadActivity.class));
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // FM leads open only for SMGR or SMN. For any other role nothing starts, but the popup
            // is still dismissed. Any exception thrown here is printed and the tap is swallowed.
            case R.id.llNewFMLead:
                try {
                    if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
                        intent = new Intent(this, AddFMLeadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                        Intent intent = new Intent(this, NewLeadsFMbySalesmanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // My Leads opens the salesman list for SMN. RCNM opens the manager list with From set
            // to "RCNM", and every other role opens the manager list without extras.
            case R.id.llMyLeads:
                if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                    llFloatingMenu.setVisibility(View.GONE);
                    intent = new Intent(this, NewMyLeadsActivity.class);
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

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // SMGR opens the manager's assigned-leads list, and every other role opens the assign
            // screen.
            case R.id.llAssignedLeads:
                llFloatingMenu.setVisibility(View.GONE);
                if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").
                        equalsIgnoreCase(AppConstants.SMGR)) {
                    intent = new Intent(this, AssignedManagerLeadsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, AssignLeadsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // SMN gets the salesman close-leads screen, and any other role the manager version.
            case R.id.llCloseLead:
                llFloatingMenu.setVisibility(View.GONE);
                if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                    Intent intent = new Intent(this, CloseLeadsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, ManagerCloseLeadsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Opens the product popup anchored right, at 275 by 175 dp. At density 3.0 that is 825
            // by 525 px, offset 150 px in and 90 px down. Nothing happens while menuYellow is
            // open.
            case R.id.llProductFab:
                if (!menuYellow.isOpened()) {
                    llFloatingMenu.setVisibility(View.GONE);
                    popupWindow.setContentView(fab_popup);
                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.RIGHT, (int) (50 * pixel), (int) (30 * pixel));
                }
                break;

            // Same content as llProductFab, but shorter at 225 dp and anchored bottom-left.
            // llProductFab3 differs only in anchoring bottom-right.
            case R.id.llProductFab2:
                if (!menuYellow.isOpened()) {
                    llFloatingMenu.setVisibility(View.GONE);
                    popupWindow.setContentView(fab_popup);
                    popupWindow.setHeight((int) (225 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, (int) (48 * pixel), (int) (10 * pixel));
                }
                break;

            case R.id.llProductFab3:
                if (!menuYellow.isOpened()) {
                    llFloatingMenu.setVisibility(View.GONE);
                    popupWindow.setContentView(fab_popup);
                    popupWindow.setHeight((int) (225 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, (int) (48 * pixel), (int) (10 * pixel));
                }
                break;
            // The salesman's target review opens without CLEAR_TOP and without a popup dismiss,
            // because this row sits on the main screen.
            case R.id.llTargetReview:

                startActivity(intent = new Intent(this, SalesmanReviewTragets.class));

                break;
            // Both rows fall through to the same manager target screen.
            case R.id.llTargetReview2:
            case R.id.llSalesmanTarget:

                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, SalesManagerAssignReviewTargets.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Brochures and videos open the same model picker, told apart only by the type extra
            // "b" or "v".
            case R.id.llFabBrochers:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, SelectTractorModelActivity.class);
                intent.putExtra("type", "b");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llFabVideo:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, SelectTractorModelActivity.class);
                intent.putExtra("type", "v");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // News opens directly from the main screen, with no flags and no popup to close.
            case R.id.llNews:
                startActivity(intent = new Intent(this, AgriNewsActivity.class));
                break;
            // Both preferences rows open the same screen with the salesmanN extra, but only while
            // menuYellow is closed.
            case R.id.llPreferences:
            case R.id.llPreferences2:
                if (!menuYellow.isOpened()) {
                    llFloatingMenu.setVisibility(View.GONE);
                    Intent intent = new Intent(this, PreferencesActivity.class);
                    intent.putExtra("salesmanN", "salesmanN");
                    startActivity(intent);
                }
                break;
            // SMN opens the salesman followups screen, and any other role the sales-manager
            // version.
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

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            // Unlike most lead rows, this one leaves llFloatingMenu as it is.
            case R.id.llSalesmanLeads:
                intent = new Intent(this, SalesMenLeadsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.llTotalLeads:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, SalesmanTotalLeadsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            // The rows from here to llMyOrders belong to the sales-management popup. Each one
            // opens its screen and then closes that popup.
            case R.id.llSalesTerm:
                intent = new Intent(this, SalesTermActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llInvoice:
                intent = new Intent(this, InvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // The tractor purchase, cart and orders rows start their activity without CLEAR_TOP.
            case R.id.llTractorPurchase:
                startActivity(new Intent(this, ProductsActivity.class));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llStockTransfer:
                intent = new Intent(this, TractorStockTransferOptionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llCollections:
                intent = new Intent(this, CollectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llFMInvoices:
                intent = new Intent(this, FMInvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llFMSaleCollections:
                intent = new Intent(this, FMCollectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.llFMSalesTerm:
                intent = new Intent(this, FMSalesTermActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llFMStockTransfer:
                intent = new Intent(this, FMStockTransferOptionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.llMyCart:
                startActivity(new Intent(this, CartListActivity.class));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.llMyOrders:
                startActivity(new Intent(this, TractorPurchaseOrdersActivity.class));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // The FM rows are shown or hidden from IS_FM_ENABLED on every opening. A flag change
            // therefore takes effect the next time the popup opens, without rebuilding the screen.
            case R.id.llSalesMangement:

                if (!menuYellow.isOpened()) {
                    llFloatingMenu.setVisibility(View.GONE);
                    popupWindow.setContentView(sales_management_popup);

                    if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                        llFMSalesTerm.setVisibility(View.GONE);
                        llFMInvoice.setVisibility(View.GONE);
                        llFMSaleCollections.setVisibility(View.GONE);
                        llFMStockTransfer.setVisibility(View.GONE);
                    } else {
                        llFMSalesTerm.setVisibility(View.VISIBLE);
                        llFMInvoice.setVisibility(View.VISIBLE);
                        llFMSaleCollections.setVisibility(View.VISIBLE);
                        llFMStockTransfer.setVisibility(View.VISIBLE);
                    }

                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.RIGHT, (int) (50 * pixel), (int) (30 * pixel));
                }
                break;
            // Recounts leads in the background on every tap, even when menuYellow blocks the
            // popup. Because the badges are updated on the UI thread when the count finishes, the
            // numbers can change after the popup is already visible.
            case R.id.llLeadManagement:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }).start();

                if (!menuYellow.isOpened()) {
                    popupWindow.setContentView(layout);

                    // RCNM sees a reduced 150 by 200 dp popup with the assigned, followup and
                    // close rows and their dividers hidden. Every other role gets 380 by 240 dp,
                    // with the FM lead row tied to IS_FM_ENABLED.
                    if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
                        llAssignedLeads.setVisibility(View.GONE);
                        llFollowups.setVisibility(View.GONE);
                        llCloseLead.setVisibility(View.GONE);
                        vCloseIds.setVisibility(View.GONE);
                        vFollowUps.setVisibility(View.GONE);
                        vAssignedLeads.setVisibility(View.GONE);
                        popupWindow.setHeight((int) (150 * pixel));
                        popupWindow.setWidth((int) (200 * pixel));
                        popupWindow.showAtLocation(v, Gravity.LEFT, (int) (30 * pixel), 0);
                    } else {

                        if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                            llNewFMLead.setVisibility(View.GONE);
                        } else {
                            llNewFMLead.setVisibility(View.VISIBLE);
                        }

                        popupWindow.setHeight((int) (380 * pixel));
                        popupWindow.setWidth((int) (240 * pixel));
                        popupWindow.showAtLocation(v, Gravity.LEFT, (int) (20 * pixel), (int) (70 * pixel));
                    }

                    // The overlay turns on only when the popup actually opens. The dismiss
                    // listener set in initialize turns it off again.
                    llFloatingMenu.setVisibility(View.GONE);
                    llTransparantMenu.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * A first back press closes the floating menu if it is visible. Otherwise it asks for exit
     * confirmation through showCustomDialog, tagged "Exit".
     */
    @Override
    public void onBackPressed() {
        if (llFloatingMenu.getVisibility() == View.VISIBLE) {
            llFloatingMenu.setVisibility(View.GONE);
            menuYellow.toggle(false);
        } else {
            showCustomDialog(NewOptionsMenuActivity.this, getResources().getString(R.string.text_Alert), getResources()
                    .getString(R.string.text_Exit), getResources().getString(R.string.text_Yes), getResources()
                    .getString(R.string.text_No), "Exit");

        }
    }
}
