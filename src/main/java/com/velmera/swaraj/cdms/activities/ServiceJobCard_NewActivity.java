/*
 * Runs the screen for one service job card with two fixed tabs: an open-stage fragment and a
 * close-stage fragment, hosted in a non-swipeable pager. initialize reads the job card model and
 * its type from the launch intent, picks the starting tab and blocks manual tab switching. Item
 * actions such as deleting or editing a complaint or job are passed on to whichever fragment is on
 * screen. A chassis-number popup, filled by typing or by a QR scan, asks the server for tractor
 * and customer details. The reply either reopens this screen for the found customer or offers to
 * add a new customer, which also reopens it.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.JobcardSpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_CloseFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_OpenFragment;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceJobCard_NewActivity extends BaseActivity implements DataListener, View.OnClickListener {

    private TabLayout tabLayout;
    /**
     * Built at field initialisation, so its fragment list exists before setupViewPager fills it;
     * getItem returns the same fragment objects that were added, which is what the delegating
     * methods cast and call.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    public CustomViewPager viewPager;
    private AppCompatEditText edtChassisNo;
    /**
     * Backs both spinners in showPartsPopUp through one shared adapter.
     */
    private ArrayList list = new ArrayList();
    private LinearLayout llJobCard;
    public ServiceJobCardModel serviceJobCardModel;
    /**
     * Result code for the add-customer screen started from showSuccessDialog; handled in
     * onActivityResult by reopening this activity for the returned record.
     */
    private static final int REQUEST_ADD_NEW_CUSTOMER = 01;
    private CommonBL commonBL;
    /**
     * Kept as a field because the Proceed click, onActivityResult and dataRetreived all reach the
     * chassis popup and its input after openScanChassisPopup returns.
     */
    private Dialog myDialog;
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * One inflated layout shared by toggleTabSelection as the source of the custom tab views.
     */
    private View viewTabs;
    private TextView tabText;
    /**
     * Only the value "O", compared case-insensitively, selects the first tab; any other value,
     * including null or empty, selects the second.
     */
    private String JobCardType = "";
    private static final int INTENT_REQUEST_ADD_COMPLAINTS = 1001;
    private static final int INTENT_REQUEST_ADD_JOB = 1005;
    /**
     * Set to true whenever the IS_FRESH_JOBCARD extra is present, whatever value it carries.
     */
    public boolean isFreshJobCard = false;

    @Override
    public void initialize() {

        if (getIntent() != null) {
            // The JOB_CARD extra must hold a model with a customer name, because the title code
            // below dereferences both without a null check.
            serviceJobCardModel = (ServiceJobCardModel) getIntent().getSerializableExtra(Extras.JOB_CARD.name());
            JobCardType = getIntent().getExtras().getString(Extras.JOB_CARD_TYPE.name());
            if (getIntent().hasExtra(Extras.IS_FRESH_JOBCARD.name())) {
                isFreshJobCard = true;
            }
        }
        String custName = serviceJobCardModel.getCustomerName();
        // Only the first whitespace-separated word of the customer name goes into the title, e.g.
        // "first second" becomes "first".
        String[] arr = custName.split("\\s+");
        custName = arr[0];
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, custName));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llJobCard = (LinearLayout) inflater.inflate(R.layout.activity_service_jobcard_new, null);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        viewPager = llJobCard.findViewById(R.id.pager);
        // With paging turned off and the tab touches consumed below, the page can change only
        // through code, so the tab chosen from JobCardType stays fixed.
        viewPager.setPagingEnabled(false);
        // Must run before setupWithViewPager so the tab layout finds an adapter with both pages
        // and their titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) llJobCard.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.COLOR_BUTTON_YELLOW));

        tabLayout.setupWithViewPager(viewPager);

        // The tab layout's first child is the strip that holds one view per tab; the touch blocker
        // below is installed on each of them.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

        // This local inflater shadows the inherited inflater field used earlier for the main
        // layout.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewTabs = inflater.inflate(R.layout.layout_job_card_tabs, null, false);

        // Each pass applies the selected style to the same tab, the first for type "O" and the
        // second otherwise; the other tab keeps its default look.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (JobCardType != null && JobCardType.equalsIgnoreCase("O")) {
                toggleTabSelection(true, tabLayout.getTabAt(0));
            } else {
                toggleTabSelection(true, tabLayout.getTabAt(1));
            }
        }

        // Consume touches on the tabs so the user cannot switch tabs manually
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so taps never reach the tab and cannot
                    // change the page.
                    return true;
                }
            });

        }

        // The job card layout fills the middle area of the base screen, under the arrow header
        // made visible above.
        llBaseMiddle.addView(llJobCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llBack.setOnClickListener(this);
    }

    /**
     * Styles one tab as selected or unselected. A tab without a custom view first gets the rlTab1
     * container from viewTabs (or rlTab2 if rlTab1 is absent) with its title copied in; then the
     * title TextView and indicator view are looked up under either id, so both layouts work.
     */
    private void toggleTabSelection(boolean isSelected, TabLayout.Tab tab) {
        RelativeLayout relativeLayout;
        TextView txtTabTitle, txtTab1;
        View view;
        if (isSelected) {

            if (tab.getCustomView() == null) {
                if ((relativeLayout = (RelativeLayout) viewTabs.findViewById(R.id.rlTab1)) == null) {
                    relativeLayout = (RelativeLayout) viewTabs.findViewById(R.id.rlTab2);
                    txtTabTitle = (TextView) viewTabs.findViewById(R.id.txtTab2);
                    txtTabTitle.setText(tab.getText());
                    tab.setCustomView(relativeLayout);
                } else {
                    txtTab1 = (TextView) viewTabs.findViewById(R.id.txtTab1);
                    txtTab1.setText(tab.getText());
                    tab.setCustomView(relativeLayout);
                }
            }

            // Falls back to the second id when the custom view comes from the rlTab2 layout; the
            // next lines assume one of the two ids exists.
            if ((txtTabTitle = (TextView) (tab.getCustomView()).findViewById(R.id.txtTab1)) == null)
                txtTabTitle = (TextView) (tab.getCustomView()).findViewById(R.id.txtTab2);

            txtTabTitle.setTextAppearance(this, R.style.Widget_TextView_black_Semibold);

            if ((view = (View) tab.getCustomView().findViewById(R.id.viewTab1)) == null)
                view = (View) tab.getCustomView().findViewById(R.id.viewTab2);

            // A visible indicator view plus the selected background mark the active tab.
            view.setVisibility(View.VISIBLE);

            tab.getCustomView().setBackgroundResource(R.drawable.background_selected_tab);
        } else {

            // Same custom-view setup as the selected branch, so a tab can be styled unselected
            // before it was ever selected.
            if (tab.getCustomView() == null) {
                if ((relativeLayout = (RelativeLayout) viewTabs.findViewById(R.id.rlTab1)) == null) {
                    relativeLayout = (RelativeLayout) viewTabs.findViewById(R.id.rlTab2);
                    txtTabTitle = (TextView) viewTabs.findViewById(R.id.txtTab2);
                    txtTabTitle.setText(tab.getText());
                    tab.setCustomView(relativeLayout);
                } else {
                    txtTab1 = (TextView) viewTabs.findViewById(R.id.txtTab1);
                    txtTab1.setText(tab.getText());
                    tab.setCustomView(relativeLayout);
                }
            }

            if ((txtTabTitle = (TextView) (tab.getCustomView()).findViewById(R.id.txtTab1)) == null)
                txtTabTitle = (TextView) (tab.getCustomView()).findViewById(R.id.txtTab2);
            txtTabTitle.setTextAppearance(this, R.style.Widget_TextView_black);

            if ((view = (View) tab.getCustomView().findViewById(R.id.viewTab1)) == null)
                view = (View) tab.getCustomView().findViewById(R.id.viewTab2);

            view.setVisibility(View.GONE);

            tab.getCustomView().setBackgroundResource(R.drawable.background_tab_def);
        }

    }

    /**
     * Registers the open fragment at index 0 and the close fragment at index 1. Every delegating
     * method in this class depends on that order when it casts the result of adapter.getItem.
     */
    public void setupViewPager(ViewPager viewPager) {
        ServiceJobCard_OpenFragment tab1 = new ServiceJobCard_OpenFragment();
        Bundle b1 = new Bundle();
        tab1.setArguments(b1);

        ServiceJobCard_CloseFragment tab2 = new ServiceJobCard_CloseFragment();
        Bundle b2 = new Bundle();
        tab2.setArguments(b2);

        adapter.addFragment(tab1, getResources().getString(R.string.text_open).toUpperCase());
        adapter.addFragment(tab2, getResources().getString(R.string.text_close).toUpperCase());
        viewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to its default of 1, so with two pages the page next to
        // the current one is kept loaded as well.
        viewPager.setOffscreenPageLimit(0);
        // Same rule as in initialize: "O" opens page 0, anything else opens page 1.
        if (JobCardType != null && JobCardType.equalsIgnoreCase("O")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    public ServiceJobCardModel getServiceJobCardModel() {
        return serviceJobCardModel;
    }


    /**
     * Passes the position to the fragment on screen; a current item other than 0 or 1 does
     * nothing.
     */
    public void deleteComplaint(int position) {
        if (viewPager.getCurrentItem() == 0) {
            ((ServiceJobCard_OpenFragment) adapter.getItem(viewPager.getCurrentItem())).deleteComplaint(position);
        } else if (viewPager.getCurrentItem() == 1) {
            ((ServiceJobCard_CloseFragment) adapter.getItem(viewPager.getCurrentItem())).deleteComplaint(position);
        }


    }

    /**
     * Same routing by current page as deleteComplaint.
     */
    public void showPopupComplaint(int position) {
        if (viewPager.getCurrentItem() == 0) {
            ((ServiceJobCard_OpenFragment) adapter.getItem(viewPager.getCurrentItem())).showPopupComplaint(position);
        } else if (viewPager.getCurrentItem() == 1) {
            ((ServiceJobCard_CloseFragment) adapter.getItem(viewPager.getCurrentItem())).showPopupComplaint(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llBack:
                // Back arrow shows the same yes/no confirmation as the hardware back key, tagged
                // "jobcard" so the popup's answer can be told apart from the other popups in this
                // class.
                showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_CLOSE_SERVICE_JOB_CARD), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "jobcard");
                break;
            default:
                break;
        }


    }

    /**
     * Jobs are handled only on the close page; on the open page the call is ignored.
     */
    public void deleteJob(int jobCardServiceDetailsId) {
        if (viewPager.getCurrentItem() == 1) {
            ((ServiceJobCard_CloseFragment) adapter.getItem(viewPager.getCurrentItem())).deleteJob(jobCardServiceDetailsId);
        }
    }

    public void editJob(int position) {
        if (viewPager.getCurrentItem() == 1) {
            ((ServiceJobCard_CloseFragment) adapter.getItem(viewPager.getCurrentItem())).editJob(position);
        }
    }

    /**
     * Only the open page handles item edits; on the close page the click is ignored.
     */
    public void onItemClick(ItemDO item, int position) {
        if (viewPager.getCurrentItem() == 0) {
            ((ServiceJobCard_OpenFragment) adapter.getItem(viewPager.getCurrentItem())).onEditItemClick(item, position);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment appends to together, so
     * index i in both describes the same page and getCount matches the title list.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Both spinners share one JobcardSpinnerAdapter over the list field, so they show the same
     * items. The dialog spans the screen width and can be dismissed by touching outside it.
     */
    public void showPartsPopUp() {
        Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.layout_parts_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        Spinner spBillType = (Spinner) alertDialog.findViewById(R.id.spBillType);
        Spinner spDiscountMode = (Spinner) alertDialog.findViewById(R.id.spDiscountMode);

        JobcardSpinnerAdapter adapter = new JobcardSpinnerAdapter(this, R.id.txtItem, list);
        spBillType.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spDiscountMode.setAdapter(adapter);

        alertDialog.show();
    }

    /**
     * The popup cannot be cancelled by back or outside taps; it closes through the cross image or
     * after a server reply in dataRetreived. Proceed validates the trimmed input before requesting
     * details, and the QR icon starts a scan whose result is written into the same input.
     */
    public void openScanChassisPopup() {
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.layout_get_chassis_detail_popup);
        myDialog.setCancelable(false);
        edtChassisNo = (AppCompatEditText) myDialog.findViewById(R.id.edtChassisNo);
        ImageView crossImage = (ImageView) myDialog.findViewById(R.id.imgCross);
        ImageView imgScanQR = (ImageView) myDialog.findViewById(R.id.imgScanQR);
        AppCompatButton btnProceed = myDialog.findViewById(R.id.btnProceed);

        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateChassis(edtChassisNo.getText().toString().trim())) {
                    getTractorDetails();
                }
            }
        });

        imgScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQRCode();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Accepts trimmed lengths from 6 to 17 inclusive, e.g. a 7-character entry passes, while 5 or
     * 18 characters show the length message and an empty entry shows the "enter valid" message.
     */
    private boolean validateChassis(String chassisNo) {
        boolean valid = false;
        if (TextUtils.isEmpty(chassisNo)) {
            showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_VALID_CHASSIS_NO), getString(R.string.OK), "", "");
        } else if ((chassisNo.length() >= 6 && chassisNo.length() <= 17)) {
            valid = true;
        } else {
            showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_VALID_CHASSIS_NO_LENGTH), getString(R.string.OK), "", "");
        }
        return valid;
    }

    private void getTractorDetails() {
        if (!TextUtils.isEmpty(edtChassisNo.getText().toString().trim())) {
            // Sends the trimmed chassis with the flag "Y" and the dealer, company and user ids
            // from preferences (0 when unset). The loader appears only when the call reports the
            // request was started; the reply arrives in dataRetreived.
            if (commonBL.getTractorCustomerDetails_JOBCARD(edtChassisNo.getText().toString().trim(), "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getResources().getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getResources().getString(R.string.OK), "", "");
        }
    }

    private void scanQRCode() {
        // Devices above API 22 use ScannerActivity2, older ones use MainActivity; both return
        // under QR_SCANNER_REQUEST with the code in the "result" extra.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(this, ScannerActivity2.class);
            startActivityForResult(intent, QR_SCANNER_REQUEST);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivityForResult(intent, QR_SCANNER_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_SCANNER_REQUEST) {
            try {
                if (resultCode == RESULT_OK) {
                    // Only one case is possible here, since the outer check already matched
                    // QR_SCANNER_REQUEST.
                    switch (requestCode) {
                        case QR_SCANNER_REQUEST:
                            String scannedChassisNo = data.getStringExtra("result");

                            // Long codes are production QR codes: the chassis number follows the "-" in the second comma-separated field
                            if (scannedChassisNo.length() > 20) {
                                // E.g. "PRODUCT1,TYPE-CH123456,EXTRA" (29 characters) gives the
                                // second field "TYPE-CH123456" and the chassis "CH123456"; with
                                // more hyphens only the text between the first and second is used.
                                String[] serialNo = scannedChassisNo.split(",");
                                if (serialNo.length > 1 && serialNo[1].split("-").length > 1) {
                                    String[] serialNo1 = serialNo[1].split("-");
                                    edtChassisNo.setText(serialNo1[1]);
                                } else {
                                    // A long code without a usable second field leaves the input
                                    // unchanged and shows the missing-chassis alert instead.
                                    showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_CHASSIS_MISSING), getResources().getString(R.string.OK), "", "ProductionQR");
                                }
                            } else {
                                edtChassisNo.setText(scannedChassisNo);
                            }
                            // Moves the cursor to the end of whatever the input now holds.
                            edtChassisNo.setSelection(edtChassisNo.getText().length());
                            break;
                    }
                } else {
                    // Results other than OK or CANCELED are ignored without a message.
                    if (resultCode == RESULT_CANCELED) {
                        showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_SCAN_CANCLED), getResources().getString(R.string.OK), "", "");
                    }
                }

            } catch (Exception e) {
                // A parse error is only logged. The chassis field keeps its earlier text.
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_ADD_NEW_CUSTOMER) {
            if (resultCode == RESULT_OK) {

                // Reopens this activity for the customer record returned by the add-customer
                // screen, on the open page and marked fresh; CLEAR_TOP removes activities stacked
                // above an existing instance of this class.
                Intent intent = new Intent(this, ServiceJobCard_NewActivity.class);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                intent.putExtra(Extras.JOB_CARD.name(), data.getExtras().getSerializable(Extras.SELECTED_ITEM.name()));
                intent.putExtra(Extras.IS_FRESH_JOBCARD.name(), true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (requestCode == INTENT_REQUEST_ADD_COMPLAINTS) {
            // Complaint results go to whichever fragment is on screen, using the same
            // index-to-fragment mapping as setupViewPager.
            if (viewPager.getCurrentItem() == 0) {
                ((ServiceJobCard_OpenFragment) adapter.getItem(viewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
            } else if (viewPager.getCurrentItem() == 1) {
                ((ServiceJobCard_CloseFragment) adapter.getItem(viewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == INTENT_REQUEST_ADD_JOB) {
            // Job results are passed on only while the close page is shown.
            if (viewPager.getCurrentItem() == 1) {
                ((ServiceJobCard_CloseFragment) adapter.getItem(viewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD:
                if (!response.isError) {
                    // The chassis popup is closed on every reply, success or error.
                    myDialog.dismiss();
                    ArrayList<ServiceJobCardModel> customerDetails = (ArrayList<ServiceJobCardModel>) response.data;
                    if (customerDetails != null && customerDetails.size() > 0) {
                        // A customer id of 0 in the first record counts as a tractor without a
                        // customer, so the add-record dialog is offered with that record; any
                        // other id reopens this screen for the customer on the open page. An empty
                        // or null list closes the popup and shows nothing more.
                        if (customerDetails.get(0).getCustomerId() == 0) {
                            showSuccessDialog(edtChassisNo.getText().toString(), customerDetails.get(0));
                        } else {
                            Intent intent = new Intent(ServiceJobCard_NewActivity.this, ServiceJobCard_NewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra(Extras.JOB_CARD.name(), (Serializable) customerDetails.get(0));
                            intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                            intent.putExtra(Extras.IS_FRESH_JOBCARD.name(), true);
                            // finish is called before startActivity, so the current job card
                            // screen leaves the back stack and the new instance takes its place.
                            finish();
                            startActivity(intent);

                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    myDialog.dismiss();
                    // On error the payload is read as a message string and compared
                    // case-insensitively with two exact server texts; either one offers the
                    // add-record dialog with only the typed chassis number, and any other text is
                    // shown as is.
                    String message = (String) response.data;
                    if (message.equalsIgnoreCase("Invalid Chassis Number") || message.equalsIgnoreCase("This Tractor Serial No is not Registered in Swaraj.")) {
                        showSuccessDialog(edtChassisNo.getText().toString(), null);
                    } else {
                        showPopup(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                    }
                }
                break;
        }
    }


    /**
     * Does not call super, so back never closes the screen directly; it shows the same
     * confirmation as the back arrow.
     */
    @Override
    public void onBackPressed() {
        showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_CLOSE_SERVICE_JOB_CARD), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "jobcard");
    }

    /**
     * A non-cancelable dialog with three exits: close just dismisses, back also clears the chassis
     * input, and add record opens the add-customer screen. That screen gets the full record under
     * "custDetails" when one exists, or only the chassis number otherwise, and its result comes
     * back as REQUEST_ADD_NEW_CUSTOMER.
     */
    private void showSuccessDialog(final String chassisNo, final ServiceJobCardModel tractorDetailModel) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_add_new_record_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvAddRecord = (TextView) dialog.findViewById(R.id.tvAddRecord);
        tvDesc.setText(getString(R.string.TXT_NO_RECORDS));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvBack.setText(getResources().getString(R.string.text_back));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtChassisNo.setText("");
                dialog.dismiss();
            }
        });
        tvAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ServiceJobCard_NewActivity.this, New_AddNewTractorCustomerActivity.class);
                if (tractorDetailModel != null) {
                    intent.putExtra("custDetails", tractorDetailModel);
                } else {
                    intent.putExtra("ChassisNumber", chassisNo);
                }

                startActivityForResult(intent, REQUEST_ADD_NEW_CUSTOMER);
            }
        });
        dialog.show();
    }

    /**
     * Starts the PDF task only when a network connection is available, otherwise shows the
     * no-internet dialog. From Honeycomb on, AsyncTask runs tasks one at a time by default, so the
     * thread pool executor lets this task run alongside other queued tasks.
     */
    public void getjobCardPDF(int jobcardId, String transType) {

        if (NetworkUtility.isNetworkConnectionAvailable(ServiceJobCard_NewActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetJobCardPDF(this, jobcardId, transType, false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new GetJobCardPDF(this, jobcardId, transType, false)
                        .execute();
            }

        } else {
            showNoInternetDialog();
        }
    }

}
