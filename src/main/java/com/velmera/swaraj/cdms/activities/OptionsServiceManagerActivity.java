/*
 * Builds the service manager's home screen inside the base activity's middle area and routes each
 * tile tap either to a popup of sub-options or straight to another activity. initialize inflates
 * the home layout and every popup layout once, sends every tile's clicks to the single onClick
 * handler, and adds the home view to llBaseMiddle near its end. One shared PopupWindow is reused:
 * each opening tile swaps in its content view, shows or hides machinery entries from the
 * IS_FM_ENABLED preference, sizes the window in density-scaled pixels and shows a transparent
 * overlay that the dismiss listener hides again. Popup entries start their activity and then
 * dismiss the popup. Dealership data in preferences decides whether the Service and Service
 * Followups tiles are enabled.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.DealershipModel;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.viewcomponents.CustomTextView;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * The activity is the click listener for every tile and popup entry it wires, so every navigation
 * decision on this screen goes through the one switch in onClick, keyed by view id.
 */
public class OptionsServiceManagerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llService;
    private LinearLayout llTractorReceiving;
    private LinearLayout llReadiness;
    private LinearLayout llPDI;
    private LinearLayout llServiceFollowups;
    /**
     * Root of the inflated home layout; every top-level tile is looked up from it before it is
     * attached to llBaseMiddle.
     */
    private RelativeLayout llHome;
    private LinearLayout llProductFab;
    /**
     * llTransparantMenu is the overlay made visible whenever a popup opens; the popup's dismiss
     * listener sets it back to GONE.
     */
    private LinearLayout llTransparantMenu, llQuickSearch, llCustomerComplaint;
    private boolean langShow = true;
    private ArrayList<Language> arrLanguage;
    private Preferences preferences;
    /**
     * Shared by every navigation case in onClick; each case overwrites it with a new Intent before
     * calling startActivity.
     */
    private Intent intent;
    private LinearLayout llServiceJobCard, llInvoice, llFolloup, llCollection, llWarranty, llFMWarranty, llPackingAndLR, llServiceHistory, llMachineryInvoice, llFMServiceJobCard, llFMCollection, llFMServiceHistory, mLlOemComplaints;
    /**
     * Content view for the service popup; like the other popup views below, it stays detached
     * until popupWindow.setContentView swaps it in.
     */
    private View servicelayout;
    /**
     * Language id read from preferences; when it is empty and the intent has no Refresh extra,
     * initialize stores default language values.
     */
    private String mLangId = "";
    private View fab_popup;
    private LinearLayout llPopFolloups, llNoShowTractors, llMissedService;
    private View pdi_popup, readinessPopup, customerComplaintPopup;
    private View followupPopup, receivingPopup;
    /**
     * Created with the activity and reused for every popup, so setting a new content view replaces
     * whatever was shown before and at most one popup is ever open.
     */
    private PopupWindow popupWindow = new PopupWindow();
    private LinearLayout llPDIJobCard;
    private LinearLayout llFabVideo, llFabBrochers;
    LinearLayout llFMPDI, llFMPDIJobCard;
    private LinearLayout llTractorReceivingSection, llMachineryReceivingSection, llTractorReadinessSection, llMachineryReadinessSection;
    private LinearLayout llTractorComplaints, llMachineryComplaints, llPopPDI;
    /**
     * Screen density factor, 1 until initialize reads it; popup sizes are given in dp and
     * multiplied by it, e.g. 200 dp at density 3.0 gives 600 px.
     */
    private float pixel = 1;

    @Override
    public void initialize() {
        // Header text and floating menu state come from fields of the base activity.
        tvHeadertext.setText(getHomeText());
        llFloatingMenu.setVisibility(View.GONE);

        //Screen resolution calculation
        pixel = getResources().getDisplayMetrics().density;
        // Inflated without a parent, so its children must be found through llHome rather than the
        // activity's content view until it is added to llBaseMiddle.
        llHome = (RelativeLayout) inflater.inflate(R.layout.activity_optionsmenu_servicemngr, null);

        llService = (LinearLayout) llHome.findViewById(R.id.llService);
        llTractorReceiving = (LinearLayout) llHome.findViewById(R.id.llTractorReceiving);
        llReadiness = (LinearLayout) llHome.findViewById(R.id.llReadiness);
        llPDI = (LinearLayout) llHome.findViewById(R.id.llPDI);
        llServiceFollowups = (LinearLayout) llHome.findViewById(R.id.llServiceFollowups);
        llProductFab = (LinearLayout) llHome.findViewById(R.id.llProductFab);
        llTransparantMenu = (LinearLayout) llHome.findViewById(R.id.llTransparantMenu);
        llQuickSearch = (LinearLayout) llHome.findViewById(R.id.llQuickSearch);
        llCustomerComplaint = (LinearLayout) llHome.findViewById(R.id.llCustomerComplaint);

        //ll for service popup
        servicelayout = inflater.inflate(R.layout.service_managment_popup, null);
        // Service popup entries are looked up in the detached servicelayout; they become clickable
        // on screen only once the popup shows that view.
        llServiceJobCard = (LinearLayout) servicelayout.findViewById(R.id.llServiceJobCard);
        llServiceHistory = (LinearLayout) servicelayout.findViewById(R.id.llServiceHistory);
        llInvoice = (LinearLayout) servicelayout.findViewById(R.id.llInvoice);
        llMachineryInvoice = (LinearLayout) servicelayout.findViewById(R.id.llMachineryInvoice);
        llFolloup = (LinearLayout) servicelayout.findViewById(R.id.llFolloup);
        llCollection = (LinearLayout) servicelayout.findViewById(R.id.llCollection);
        llWarranty = (LinearLayout) servicelayout.findViewById(R.id.llWarranty);
        llPackingAndLR = (LinearLayout) servicelayout.findViewById(R.id.llPackingAndLR);
        mLlOemComplaints = (LinearLayout) servicelayout.findViewById(R.id.ll_oem_complaints);

        // Farm machinery variants of the service entries; their visibility is reset from
        // IS_FM_ENABLED each time the service popup opens.
        llFMServiceJobCard = (LinearLayout) servicelayout.findViewById(R.id.llFMServiceJobCard);
        llFMWarranty = (LinearLayout) servicelayout.findViewById(R.id.llFMWarranty);
        llFMCollection = (LinearLayout) servicelayout.findViewById(R.id.llFMCollection);
        llFMServiceHistory = (LinearLayout) servicelayout.findViewById(R.id.llFMServiceHistory);


        //ll for product fab popup 
        fab_popup = inflater.inflate(R.layout.product_fab_popup, null);
        llFabVideo = (LinearLayout) fab_popup.findViewById(R.id.llFabVideo);
        llFabBrochers = (LinearLayout) fab_popup.findViewById(R.id.llFabBrochers);

        //ll for PDI popup
        pdi_popup = inflater.inflate(R.layout.pdi_popup, null);
        // PDI popup entries; the two FM ones are hidden or shown from IS_FM_ENABLED when the PDI
        // tile is tapped.
        llPopPDI = (LinearLayout) pdi_popup.findViewById(R.id.llPopPDI);
        llPDIJobCard = (LinearLayout) pdi_popup.findViewById(R.id.llPDIJobCard);
        llFMPDI = (LinearLayout) pdi_popup.findViewById(R.id.llFMPDI);
        llFMPDIJobCard = (LinearLayout) pdi_popup.findViewById(R.id.llFMPDIJobCard);

        //ll for receiving popup
        receivingPopup = inflater.inflate(R.layout.receiving_popup, null);
        llTractorReceivingSection = (LinearLayout) receivingPopup.findViewById(R.id.llTractorReceivingSection);
        llMachineryReceivingSection = (LinearLayout) receivingPopup.findViewById(R.id.llMachineryReceivingSection);

        //ll for customer complaint popup
        customerComplaintPopup = inflater.inflate(R.layout.customer_complaint_popup, null);
        llTractorComplaints = (LinearLayout) customerComplaintPopup.findViewById(R.id.llTractorComplaints);
        llMachineryComplaints = (LinearLayout) customerComplaintPopup.findViewById(R.id.llMachineryComplaints);

        //ll for readiness popup
        readinessPopup = inflater.inflate(R.layout.readiness_popup, null);
        llTractorReadinessSection = (LinearLayout) readinessPopup.findViewById(R.id.llTractorReadinessSection);
        llMachineryReadinessSection = (LinearLayout) readinessPopup.findViewById(R.id.llMachineryReadinessSection);


        //ll for service followups popup
        followupPopup = inflater.inflate(R.layout.service_followups_popup, null);
        llPopFolloups = (LinearLayout) followupPopup.findViewById(R.id.llPopFolloups);
        llNoShowTractors = (LinearLayout) followupPopup.findViewById(R.id.llNoShowTractors);
        llMissedService = (LinearLayout) followupPopup.findViewById(R.id.llMissedService);

        // Outside touches and focus let a tap outside the popup or the back key dismiss it; a
        // background drawable is set because PopupWindow relies on one to dismiss on outside
        // touches on older Android releases.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ivSearch.setVisibility(View.VISIBLE);

        // Runs on every dismissal, whether from an entry's explicit dismiss or an outside touch,
        // so the overlay never stays visible after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llTransparantMenu.setVisibility(View.GONE);
            }
        });

        //added for new din click from notification
        if (getIntent().hasExtra("type")) {
            //added for new dins from notification
            if (getIntent().getStringExtra("type").equalsIgnoreCase("0") && getIntent().hasExtra("NotificationId")) {
                // Notification launch with type "0": the NotificationId extra is parsed to an int
                // before the update, so it must hold a plain integer string or parseInt throws.
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                salesManagerDA.updateNotification(Integer.parseInt(getIntent().getStringExtra("NotificationId")));
            } else {
                // Any other type, or type "0" without a NotificationId, falls back to marking the
                // notification by EnquiryId, passed as the raw string.
                if (getIntent().hasExtra("EnquiryId")) {
                    SalesManagerDA salesDA = new SalesManagerDA();
                    salesDA.updateNotification(getIntent().getStringExtra("EnquiryId"));
                }
            }
        }

        // Version footer on the home layout, filled from the package's versionName and the
        // configured publish date.
        CustomTextView tvVersionText = (CustomTextView) llHome.findViewById(R.id.tvVerisonDate);
        String versionName = "";
        // If the package lookup fails, the stack trace is printed and the text is still set with
        // the initial versionName value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // R.string.versionDate is a format string taking two arguments: version name first,
        // publish date second.
        tvVersionText.setText(getResources().getString(R.string.versionDate, versionName, Config.getInstance().getPublishDate()));

        // Onclick Listener
        llService.setOnClickListener(this);
        // Tiles on the home layout and entries inside every popup all share this activity's
        // onClick; which action runs depends only on the clicked view's id.
        llTractorReceiving.setOnClickListener(this);
        llReadiness.setOnClickListener(this);
        llPDI.setOnClickListener(this);
        llServiceFollowups.setOnClickListener(this);
        llProductFab.setOnClickListener(this);
        llWarranty.setOnClickListener(this);
        llFMWarranty.setOnClickListener(this);
        llPackingAndLR.setOnClickListener(this);
        mLlOemComplaints.setOnClickListener(this);
        llFabVideo.setOnClickListener(this);
        llFabBrochers.setOnClickListener(this);
        llQuickSearch.setOnClickListener(this);
        llCustomerComplaint.setOnClickListener(this);

        // Listeners are attached to the FM entries even while they are hidden, so toggling
        // visibility later is enough to make them usable.
        llServiceJobCard.setOnClickListener(this);
        llFMServiceJobCard.setOnClickListener(this);
        llServiceHistory.setOnClickListener(this);
        llInvoice.setOnClickListener(this);
        llMachineryInvoice.setOnClickListener(this);
        llFolloup.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llFMCollection.setOnClickListener(this);
        llFMServiceHistory.setOnClickListener(this);

        llPopFolloups.setOnClickListener(this);
        llNoShowTractors.setOnClickListener(this);
        llMissedService.setOnClickListener(this);

        // pop PDI 
        llPopPDI.setOnClickListener(this);
        llPDIJobCard.setOnClickListener(this);
        llFMPDI.setOnClickListener(this);
        llFMPDIJobCard.setOnClickListener(this);

        //ll customer complaint tractor and m/c click
        llTractorComplaints.setOnClickListener(this);
        llMachineryComplaints.setOnClickListener(this);

        //ll receiving popup sections
        llTractorReceivingSection.setOnClickListener(this);
        llMachineryReceivingSection.setOnClickListener(this);

        //ll readiness popup
        llTractorReadinessSection.setOnClickListener(this);
        llMachineryReadinessSection.setOnClickListener(this);

        // Starts as an empty list here, so the selection loop further down runs over whatever it
        // holds at that point.
        arrLanguage = new ArrayList<Language>();
        // Preferences must exist before toggleOptions runs, because isMainDealerNotSelected reads
        // the dealership list and dealer id through it.
        preferences = new Preferences(this);

        // The voice-open flag is cleared every time this screen initializes.
        preferences.saveBooleanInPreference(Preferences.ISVOICEOPEN, false);
        mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");

        // Sets the enabled state and colour of the Service and Service Followups tiles from the
        // saved dealership data.
        toggleOptions();

        // Defaults apply only on a normal launch: an intent carrying a Refresh extra skips this
        // block even when no language is stored.
        if (!this.getIntent().hasExtra("Refresh")) {
            if (mLangId.equalsIgnoreCase("")) {
                // Stores language id "1" with code "en" and then re-reads mLangId so the loop
                // below compares against the stored value.
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
                preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
                mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                // Marks the entry whose LangID equals mLangId, ignoring case, as selected and
                // clears the flag on every other entry.
                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (arrLanguage.get(i).LangID.equalsIgnoreCase(mLangId)) {
                        arrLanguage.get(i).isSelect = true;
                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
            }
        }

        //For GPS Popup
        if (!isLocationEnabled(this)) {
            // Asks the user to enable location when the base activity's check reports it off.
            showGpsPopup();
        }

        //Add Main tractor Module content
        llBaseMiddle.addView(llHome);

        // Notification permission is requested after the home view has been added to the middle
        // area.
        verifyRequestNotificationPermissions(this);
    }

    /**
     * Greys out and disables the Service and Service Followups tiles when isMainDealerNotSelected
     * returns true; otherwise it restores a white background and enables them. A disabled tile no
     * longer delivers clicks to onClick.
     */
    private void toggleOptions() {
        if (isMainDealerNotSelected()) {
            llService.setBackgroundColor(getResources().getColor(R.color.COLOR_DISABLE_ALPHA));
            llServiceFollowups.setBackgroundColor(getResources().getColor(R.color.COLOR_DISABLE_ALPHA));
            llService.setEnabled(false);
            llServiceFollowups.setEnabled(false);
        } else {
            llService.setBackgroundColor(getResources().getColor(R.color.white));
            llServiceFollowups.setBackgroundColor(getResources().getColor(R.color.white));
            llService.setEnabled(true);
            llServiceFollowups.setEnabled(true);
        }
    }

    /**
     * Returns true only when more than one dealership is stored, the first one whose id matches
     * the saved DEALER_ID is marked selected, and its dealer type id is non-zero. Example: stored
     * DEALER_ID 12, two dealerships, the one with id "12" selected with type 3 gives true; the
     * same with type 0, or not selected, gives false.
     */
    private boolean isMainDealerNotSelected() {
        ArrayList<DealershipModel> dealershipModels = null;

        // The attached dealerships are stored as a serialized object under DEALERSHIPS_ATTACHED
        // and cast back to a list of DealershipModel.
        dealershipModels = (ArrayList<DealershipModel>) preferences.getPreferenceObject(this.getBaseContext(), Preferences.DEALERSHIPS_ATTACHED);

        // With zero or one dealership the method returns false, which leaves both tiles enabled.
        if (dealershipModels.size() > 1) {
            //Check if he has selected one of the dealership
            for (int i = 0; i < dealershipModels.size(); i++) {
                // The saved dealer id is an int defaulting to 0 and is turned into a string, so it
                // matches getDealerID only when the strings are equal ignoring case.
                if (String.valueOf(preferences.getIntFromPreference(Preferences.DEALER_ID, 0)).equalsIgnoreCase(dealershipModels.get(i).getDealerID())) {
                    if (dealershipModels.get(i).isSelected()) {
                        return dealershipModels.get(i).getDealerTypeID() != 0;
                    }
                    // The first id match decides the result; later entries in the list are never
                    // examined.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Voice recording is stopped before the base class pauses so nothing keeps recording while the
     * screen is in the background.
     */
    @Override
    protected void onPause() {
        stopVoiceRecording();
        super.onPause();
    }

    /**
     * The yellow floating menu is closed on every return to this screen, then the base class
     * resumes and checkVersion runs.
     */
    @Override
    protected void onResume() {
        menuYellow.close(true);
        super.onResume();
        checkVersion();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; tiles on the home layout open popups or activities,
        // and popup entries start activities and close the popup.
        switch (v.getId()) {
            // Each popup-opening tile does nothing while the yellow floating menu is open, so a
            // popup never appears over it.
            case R.id.llService:
                if (!menuYellow.isOpened()) {
                    popupWindow.setContentView(servicelayout);

                    // The FM flag is read on each click, so a change to IS_FM_ENABLED takes effect
                    // the next time the popup opens.
                    if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                        llFMWarranty.setVisibility(View.GONE);
                        llFMServiceJobCard.setVisibility(View.GONE);
                        llMachineryInvoice.setVisibility(View.GONE);
                        llFMCollection.setVisibility(View.GONE);
                        llFMServiceHistory.setVisibility(View.GONE);
                    } else {
                        llFMWarranty.setVisibility(View.VISIBLE);
                        llFMServiceJobCard.setVisibility(View.VISIBLE);
                        llMachineryInvoice.setVisibility(View.VISIBLE);
                        llFMCollection.setVisibility(View.VISIBLE);
                        llFMServiceHistory.setVisibility(View.VISIBLE);
                    }


                    llFloatingMenu.setVisibility(View.GONE);
                    // Service popup is 480 dp tall and 200 dp wide; at density 2.0 that is 960 by
                    // 400 pixels.
                    popupWindow.setHeight((int) (480 * pixel));
                    popupWindow.setWidth((int) (200 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    // The overlay is shown just before the popup; v only supplies the window
                    // token, and the position comes from LEFT gravity with 30 dp x and y offsets.
                    popupWindow.showAtLocation(v, Gravity.LEFT, (int) (30 * pixel), (int) (30 * pixel));
                }
                break;
            case R.id.llReadiness:
                if (!menuYellow.isOpened()) {
                    // Readiness popup: machinery section shown only with FM enabled, 275 by 200
                    // dp, placed at LEFT with offsets 50 dp and 10 dp.
                    popupWindow.setContentView(readinessPopup);

                    llFloatingMenu.setVisibility(View.GONE);
                    if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                        llMachineryReadinessSection.setVisibility(View.GONE);
                    } else {
                        llMachineryReadinessSection.setVisibility(View.VISIBLE);
                    }

                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (200 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.LEFT, (int) (50 * pixel), (int) (10 * pixel));
                }
                break;
            case R.id.llPDI:
                if (!menuYellow.isOpened()) {
                    // PDI popup: both FM entries follow the flag; 275 by 175 dp, anchored to the
                    // bottom with offsets 50 dp and 30 dp.
                    popupWindow.setContentView(pdi_popup);
                    llFloatingMenu.setVisibility(View.GONE);
                    if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                        llFMPDI.setVisibility(View.GONE);
                        llFMPDIJobCard.setVisibility(View.GONE);
                    } else {
                        llFMPDI.setVisibility(View.VISIBLE);
                        llFMPDIJobCard.setVisibility(View.VISIBLE);
                    }
                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, (int) (50 * pixel), (int) (30 * pixel));
                }
                break;
            case R.id.llProductFab:
                if (!menuYellow.isOpened()) {
                    // The product popup has no machinery entries, so no FM check runs before it is
                    // sized and shown.
                    popupWindow.setContentView(fab_popup);
                    llFloatingMenu.setVisibility(View.GONE);
                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, (int) (30 * pixel), (int) (30 * pixel));
                }
                break;
            case R.id.llTractorReceiving:
                if (!menuYellow.isOpened()) {
                    // Receiving popup: machinery section follows the FM flag; placed at RIGHT
                    // gravity with offsets 50 dp and 10 dp.
                    popupWindow.setContentView(receivingPopup);
                    if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                        llMachineryReceivingSection.setVisibility(View.GONE);
                    } else {
                        llMachineryReceivingSection.setVisibility(View.VISIBLE);
                    }

                    llFloatingMenu.setVisibility(View.GONE);
                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (200 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.RIGHT, (int) (50 * pixel), (int) (10 * pixel));
                }
                break;
            case R.id.llCustomerComplaint:
                if (!menuYellow.isOpened()) {
                    // Complaint popup: machinery complaints follow the FM flag; same size and
                    // bottom placement as the PDI popup.
                    popupWindow.setContentView(customerComplaintPopup);
                    llFloatingMenu.setVisibility(View.GONE);

                    if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
                        llMachineryComplaints.setVisibility(View.GONE);
                    } else {
                        llMachineryComplaints.setVisibility(View.VISIBLE);
                    }

                    popupWindow.setHeight((int) (275 * pixel));
                    popupWindow.setWidth((int) (175 * pixel));
                    llTransparantMenu.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, (int) (50 * pixel), (int) (30 * pixel));
                }
                break;
            // Popup entries hide the floating menu, start their activity with
            // FLAG_ACTIVITY_CLEAR_TOP so an existing instance in the task is reused and the
            // activities above it are cleared, then dismiss the popup, which also hides the
            // overlay.
            case R.id.llTractorReceivingSection:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceTractorReceivingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The isShowing check makes the dismiss a no-op for tiles that launch directly
                // from the home layout with no popup open.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llMachineryReceivingSection:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceFarmMachineryReceivingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llTractorReadinessSection:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceReadinessActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llMachineryReadinessSection:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceReadinessMachineryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            //for customer complaints
            case R.id.llTractorComplaints:
                // Unlike the other entries, the two complaint entries leave llFloatingMenu
                // untouched before starting their activity.
                intent = new Intent(this, CustomerComplaintActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llMachineryComplaints:
                intent = new Intent(this, FMCustomerComplaintActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // This home tile skips the popup and opens the follow-ups screen directly, the same
            // target as the llFolloup entry in the service popup.
            case R.id.llServiceFollowups:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceFollowUpsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // Quick search launches straight from the home layout, so the popup dismiss below
            // normally finds nothing showing.
            case R.id.llQuickSearch:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, TractorQuickStockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;

            // Warranty entries are started without FLAG_ACTIVITY_CLEAR_TOP; the plain entry passes
            // no extra.
            case R.id.llWarranty:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, WarrantyOptionsActivity.class);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llFMWarranty:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, WarrantyOptionsActivity.class);
                // The machinery warranty entry opens the same activity, distinguished only by
                // IS_MACHINERY set to true under the enum constant's name.
                intent.putExtra(Extras.IS_MACHINERY.name(), true);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llPackingAndLR:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, PackingSlipOptionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            //OEM complaint process
            case R.id.ll_oem_complaints:
                // OEM complaint processing opens from the service popup like the other service
                // entries.
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceManagerOEMProcessActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // Tractor job card listing; its FM counterpart below is reachable only when the FM
            // entries are visible.
            case R.id.llServiceJobCard:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceJobCardListing_NewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();


                break;

            // Machinery job cards use a separate listing activity from the tractor one.
            case R.id.llFMServiceJobCard:

                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, FMServiceJobCardListingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();


                break;
            // Machinery service history opens its own scan screen, separate from the tractor
            // history scan.
            case R.id.llFMServiceHistory:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, FMServiceHistoryScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;

            // Tractor service history scan screen, started with CLEAR_TOP like the other service
            // entries.
            case R.id.llServiceHistory:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceHistoryScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // Tractor and machinery invoices open separate activities; the machinery entry is
            // visible only with FM enabled.
            case R.id.llInvoice:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceInvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llMachineryInvoice:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, FMServiceInvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // Same destination as the Service Followups home tile, reached here from inside the
            // service popup.
            case R.id.llFolloup:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceFollowUpsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // Tractor and machinery collections open separate activities; the machinery entry
            // follows the FM flag.
            case R.id.llCollection:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceCollectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llFMCollection:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceFMCollectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // Brochures and videos open the same model selection screen; only the value of the
            // type extra differs between the two entries.
            case R.id.llFabBrochers:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, SelectTractorModelActivity.class);
                intent.putExtra("type", "b");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llFabVideo:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, SelectTractorModelActivity.class);
                intent.putExtra("type", "v");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // PDI entries: tractor PDI and PDI job card always visible, the machinery pair only
            // with FM enabled.
            case R.id.llPopPDI:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServicePDIsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llFMPDI:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceMachineryPDIsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.llPDIJobCard:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServicePDIJobCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;

            case R.id.llFMPDIJobCard:
                llFloatingMenu.setVisibility(View.GONE);
                intent = new Intent(this, ServiceMachineryPDIJobCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            // These follow-up popup entries only close the popup and start no activity.
            case R.id.llPopFolloups:
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;

            case R.id.llNoShowTractors:
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;

            case R.id.llMissedService:
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * The first back press closes the floating menu and toggles menuYellow without animation; with
     * the menu already hidden it shows the exit confirmation dialog, tagged "Exit" for the base
     * dialog handling.
     */
    @Override
    public void onBackPressed() {
        if (llFloatingMenu.getVisibility() == View.VISIBLE) {
            llFloatingMenu.setVisibility(View.GONE);
            menuYellow.toggle(false);
        } else
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_Exit), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "Exit");
    }

    /**
     * Reacts only when a hardware keyboard becomes present: it opens the system input method
     * picker and shows a long toast asking the user to turn the physical keyboard off so the soft
     * keyboard works.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();

            Toast.makeText(this, "Barcode Scanner detected. Please turn OFF Hardware/Physical keyboard to enable softkeyboard to function.", Toast.LENGTH_LONG).show();
        }
    }
}
