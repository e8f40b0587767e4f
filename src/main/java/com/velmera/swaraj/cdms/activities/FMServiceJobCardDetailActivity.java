/*
 * Hosts a two-page service job card screen: page 0 holds the open fragment and page 1 the close
 * fragment, and both get the same ServiceJobCardModel from the launching intent. The page shown is
 * fixed at start by the job card type ("O" picks page 0, anything else page 1), because swipe
 * paging and tab touches are both disabled. Callbacks such as complaint deletion, job edits and
 * activity results are forwarded to whichever fragment is current. A second flow opens a serial
 * number dialog, asks CommonBL for machinery details, and from the reply in dataRetreived either
 * restarts this screen with a fresh job card or offers to add a new customer. myDialog and
 * edtChassisNo are shared by those steps, so openScanChassisPopup must run before the scan result,
 * lookup or reply handlers touch them.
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
import com.velmera.swaraj.cdms.fragments.FMServiceJobCardCloseFragment;
import com.velmera.swaraj.cdms.fragments.FMServiceJobCardOpenFragment;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FMServiceJobCardDetailActivity extends BaseActivity implements DataListener, View.OnClickListener {
    /**
     * Request code for adding a job; its results reach the close fragment only when page 1 is
     * current.
     */
    private static final int INTENT_REQUEST_ADD_JOB = 1005;
    /**
     * Request code for both scanner screens that scanQRCode can launch.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Set true when the launching intent carries IS_FRESH_JOBCARD at all; only the extra's
     * presence is checked, never its value.
     */
    public boolean isFreshJobCard = false;
    private LinearLayout llJobCard;
    /**
     * Built when the field is initialised, with this activity's support fragment manager. It holds
     * the very fragment instances that deleteComplaint and the other forwarding methods cast and
     * call.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    public CustomViewPager viewPager;
    private View viewTabs;
    private TabLayout tabLayout;
    private TextView tabText;
    /**
     * Job card type from the intent; "O" in any case selects page 0, while any other value or null
     * selects page 1.
     */
    private String JobCardType = "";
    public ServiceJobCardModel serviceJobCardModel;
    private CommonBL commonBL;
    /**
     * Serial number dialog created by openScanChassisPopup and dismissed in dataRetreived once a
     * lookup reply arrives.
     */
    private Dialog myDialog;
    /**
     * Input field of that dialog; the scan result handler also writes it, and the Back action of
     * the new record prompt clears it.
     */
    private AppCompatEditText edtChassisNo;
    /**
     * Request code for the new customer form; a successful result restarts this screen with the
     * returned item.
     */
    private static final int REQUEST_ADD_NEW_CUSTOMER = 1;
    /**
     * Backs both spinners in showPartsPopUp through one shared adapter.
     */
    private ArrayList list = new ArrayList();
    /**
     * Request code for adding complaints; its result goes to whichever fragment is current.
     */
    private static final int INTENT_REQUEST_ADD_COMPLAINTS = 1001;

    @Override
    public void initialize() {
        if (getIntent() != null) {
            // The model and the type must be read before setupViewPager runs, because the
            // fragments receive the model in their argument bundles and the type picks the
            // starting page.
            serviceJobCardModel = (ServiceJobCardModel) getIntent().getSerializableExtra(Extras.JOB_CARD.name());
            JobCardType = getIntent().getExtras().getString(Extras.JOB_CARD_TYPE.name());

            if (getIntent().hasExtra(Extras.IS_FRESH_JOBCARD.name())) {
                isFreshJobCard = true;
            }
        }
        // The title uses only the first whitespace-separated word of the customer name; for "Alpha
        // Beta", name[0] is "Alpha".
        String[] name = serviceJobCardModel.getCustomerName().split("\\s+");
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, name[0]));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // The job card layout is inflated without a parent and is attached to llBaseMiddle at the
        // end of this method.
        llJobCard = (LinearLayout) inflater.inflate(R.layout.activity_service_jobcard_new, null);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        viewPager = llJobCard.findViewById(R.id.pager);
        // With swiping off, the page chosen in setupViewPager stays current unless code changes
        // it.
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);
        tabLayout = llJobCard.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.COLOR_BUTTON_YELLOW));
        // Binding the tabs to the pager creates one tab per adapter page, titled from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        // viewTabs must be inflated before the loop below, because toggleTabSelection takes the
        // tab views from it.
        viewTabs = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_job_card_tabs, null, false);

        // Each pass selects the same tab, index 0 for type "O" and index 1 otherwise, so only that
        // tab gets the custom selected view and the other keeps its default view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            if (JobCardType != null && JobCardType.equalsIgnoreCase("O")) {
                toggleTabSelection(true, tabLayout.getTabAt(0));
            } else {
                toggleTabSelection(true, tabLayout.getTabAt(1));

            }
        }
        // tabs cannot be switched by touch
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the tab views before TabLayout can
                    // act on it.
                    return true;
                }
            });
        }
        llBaseMiddle.addView(llJobCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llBack.setOnClickListener(this);
    }

    /**
     * Installs a custom view on the tab if it has none, then styles it as selected or not. The
     * view comes from viewTabs, preferring rlTab1 and falling back to rlTab2 when rlTab1 is not
     * found, and the tab's title is copied into the matching text view. Later lookups try the
     * tab-1 id and then the tab-2 id for the same reason, so either layout works. Selected tabs
     * get the semibold style, a visible indicator and the selected background; unselected tabs get
     * the plain style, a hidden indicator and the default background.
     */
    private void toggleTabSelection(boolean isSelected, TabLayout.Tab tab) {
        if (isSelected) {
            if (tab.getCustomView() == null) {
                RelativeLayout tabLayout = viewTabs.findViewById(R.id.rlTab1);
                if (tabLayout == null) {
                    tabLayout = viewTabs.findViewById(R.id.rlTab2);
                    TextView tabText = viewTabs.findViewById(R.id.txtTab2);
                    tabText.setText(tab.getText());
                    tab.setCustomView(tabLayout);
                } else {
                    TextView tabText = viewTabs.findViewById(R.id.txtTab1);
                    tabText.setText(tab.getText());
                    tab.setCustomView(tabLayout);
                }
            }
            TextView textView = ((TextView) tab.getCustomView().findViewById(R.id.txtTab1));
            if (textView == null) {
                textView = ((TextView) tab.getCustomView().findViewById(R.id.txtTab2));
            }
            textView.setTextAppearance(this, R.style.Widget_TextView_black_Semibold);

            View view = tab.getCustomView().findViewById(R.id.viewTab1);
            if (view == null) {
                view = tab.getCustomView().findViewById(R.id.viewTab2);
            }
            view.setVisibility(View.VISIBLE);
            tab.getCustomView().setBackgroundResource(R.drawable.background_selected_tab);
        } else {
            if (tab.getCustomView() == null) {
                RelativeLayout tabLayout = viewTabs.findViewById(R.id.rlTab1);
                if (tabLayout == null) {
                    tabLayout = viewTabs.findViewById(R.id.rlTab2);
                    TextView tabText = viewTabs.findViewById(R.id.txtTab2);
                    tabText.setText(tab.getText());
                    tab.setCustomView(tabLayout);
                } else {
                    TextView tabText = viewTabs.findViewById(R.id.txtTab1);
                    tabText.setText(tab.getText());
                    tab.setCustomView(tabLayout);
                }
            }
            TextView textView = ((TextView) tab.getCustomView().findViewById(R.id.txtTab1));
            if (textView == null) {
                textView = ((TextView) tab.getCustomView().findViewById(R.id.txtTab2));
            }
            textView.setTextAppearance(this, R.style.Widget_TextView_black);
            View view = tab.getCustomView().findViewById(R.id.viewTab1);
            if (view == null) {
                view = tab.getCustomView().findViewById(R.id.viewTab2);
            }
            view.setVisibility(View.GONE);
            tab.getCustomView().setBackgroundResource(R.drawable.background_tab_def);
        }
    }

    /**
     * Builds both fragments with separate argument bundles holding the same job card model. It
     * adds them in the order that defines page indices (0 open, 1 close) and sets the starting
     * page from JobCardType. initialize calls it after serviceJobCardModel and JobCardType are
     * set; a second call would append two more pages to the adapter.
     */
    public void setupViewPager(final ViewPager viewPager) {
        FMServiceJobCardOpenFragment jobCardOpenFragment = new FMServiceJobCardOpenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.JOB_CARD.name(), serviceJobCardModel);
        jobCardOpenFragment.setArguments(bundle);
        FMServiceJobCardCloseFragment jobCardCloseFragment = new FMServiceJobCardCloseFragment();
        Bundle bundleClose = new Bundle();
        bundleClose.putSerializable(Extras.JOB_CARD.name(), serviceJobCardModel);
        jobCardCloseFragment.setArguments(bundleClose);
        // Tab titles are the upper-cased open and close strings.
        adapter.addFragment(jobCardOpenFragment, getResources().getString(R.string.text_open).toUpperCase());
        adapter.addFragment(jobCardCloseFragment, getResources().getString(R.string.text_close).toUpperCase());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        if (JobCardType != null && JobCardType.equalsIgnoreCase("O")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Forwards a complaint deletion to the fragment on the current page. Index 0 is cast to the
     * open fragment and 1 to the close fragment, matching the order set in setupViewPager, and any
     * other index does nothing.
     */
    public void deleteComplaint(int position) {
        if (viewPager.getCurrentItem() == 0) {
            FMServiceJobCardOpenFragment jobCardOpenFragment = (FMServiceJobCardOpenFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardOpenFragment.deleteComplaint(position);
        } else if (viewPager.getCurrentItem() == 1) {
            FMServiceJobCardCloseFragment jobCardCloseFragment = (FMServiceJobCardCloseFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardCloseFragment.deleteComplaint(position);
        }
    }

    /**
     * Uses the same routing as deleteComplaint to show the complaint popup for the given list
     * position.
     */
    public void showPopupComplaint(int position) {
        if (viewPager.getCurrentItem() == 0) {
            FMServiceJobCardOpenFragment jobCardOpenFragment = (FMServiceJobCardOpenFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardOpenFragment.showPopupComplaint(position);
        } else if (viewPager.getCurrentItem() == 1) {
            FMServiceJobCardCloseFragment jobCardCloseFragment = (FMServiceJobCardCloseFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardCloseFragment.showPopupComplaint(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                // The back arrow and the system back both show the same yes/no prompt with the
                // "fm_jobcard" tag, so both exits pass through one confirmation.
                showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_CLOSE_SERVICE_JOB_CARD), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "fm_jobcard");
                break;
        }

    }

    /**
     * Jobs are handled only by the close fragment, so the call is dropped unless page 1 is
     * current.
     */
    public void deleteJob(int position) {
        if (viewPager.getCurrentItem() == 1) {
            FMServiceJobCardCloseFragment jobCardCloseFragment = (FMServiceJobCardCloseFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardCloseFragment.deleteJob(position);
        }
    }

    /**
     * Same guard as deleteJob; edits are forwarded only to the close fragment.
     */
    public void editJob(int position) {
        if (viewPager.getCurrentItem() == 1) {
            FMServiceJobCardCloseFragment jobCardCloseFragment = (FMServiceJobCardCloseFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardCloseFragment.editJob(position);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so entry i of each belongs to page i.
     * getItem returns the stored instance instead of building a new one, which lets the activity
     * cast it and call fragment methods directly.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragmentList.get(pos);
        }

        /**
         * Appends a page; call order sets the page index, and because both lists are added to
         * together they stay the same length.
         */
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
            // The page count comes from the fragment list, which is 2 after setupViewPager.
            return mFragmentList.size();
        }
    }

    /**
     * Item edits are forwarded only while the open page is current.
     */
    public void onItemClick(ItemDO mItem, int position) {
        if (viewPager.getCurrentItem() == 0) {
            FMServiceJobCardOpenFragment jobCardOpenFragment = (FMServiceJobCardOpenFragment) adapter.getItem(viewPager.getCurrentItem());
            jobCardOpenFragment.onEditItemClick(mItem, position);
        }
    }

    /**
     * Shows a cancelable parts dialog with no title, a transparent window background and full
     * width. One JobcardSpinnerAdapter over the list field feeds both the bill type and the
     * discount mode spinners, so both show the same entries.
     */
    public void showPartsPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_parts_popup);
        // Size is applied through a copy of the window attributes: match parent across, wrap
        // content down.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        Spinner spDiscountMode = (Spinner) dialog.findViewById(R.id.spDiscountMode);


        JobcardSpinnerAdapter adapter = new JobcardSpinnerAdapter(this,
                R.id.txtItem, list);
        spBillType.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Builds the serial number dialog and stores it in myDialog and edtChassisNo for the later
     * steps. The dialog cannot be dismissed by back or by touching outside it; only the cross
     * icon, or a lookup reply in dataRetreived, closes it.
     */
    public void openScanChassisPopup() {

        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.layout_get_chassis_detail_popup);
        myDialog.setCancelable(false);
        edtChassisNo = (AppCompatEditText) myDialog.findViewById(R.id.edtChassisNo);
        ImageView imgCross = (ImageView) myDialog.findViewById(R.id.imgCross);
        ImageView imgScanQR = (ImageView) myDialog.findViewById(R.id.imgScanQR);
        AppCompatButton btnProceed = (AppCompatButton) myDialog.findViewById(R.id.btnProceed);
        TextView txtOR = (TextView) myDialog.findViewById(R.id.txtOR);
        TextView txtTitleChassis = (TextView) myDialog.findViewById(R.id.txtTitleChassis);

        // The scan icon and the OR label are hidden, so entry here is by typing; the scan listener
        // below fires only if the icon is shown.
        imgScanQR.setVisibility(View.GONE);
        txtOR.setVisibility(View.GONE);
        txtTitleChassis.setText(getResources().getString(R.string.TEXT_ENTER_SR_NUMBER));
        edtChassisNo.setHint(getResources().getString(R.string.TEXT_ENTER_SR_NUMBER));
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // Proceed validates before calling getFMDetails; for example " AB123456 " trims to 8
        // characters and passes, while "AB12345" brings up the invalid number alert.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 8-character minimum is counted on the trimmed text, matching the number
                // sent in getFMDetails.
                if (!TextUtils.isEmpty(edtChassisNo.getText().toString().trim()) && edtChassisNo.getText().toString().trim().length() >= 8) {
                    getFMDetails();
                } else {
                    showPopup(FMServiceJobCardDetailActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_ENTER_VALID_CHASSIS_NO), getString(R.string.OK), "", "");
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
     * Sends the trimmed number with the flag "Y" and the dealer, company and user ids from
     * preferences, each 0 when not stored. The loader appears only when CommonBL returns true, and
     * the reply comes back through dataRetreived under WS_GET_MACHINERY_DETAILS_SERVICE_JC.
     */
    private void getFMDetails() {

        if (!TextUtils.isEmpty(edtChassisNo.getText().toString().trim())) {
            if (commonBL.getMachineryDetailsForServiceJC(edtChassisNo.getText().toString().trim(), "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getResources().getString(R.string.MSG_LOADER_GET_FM_DETAILS));
            }
        } else {
            showPopup(FMServiceJobCardDetailActivity.this, getResources().getString(R.string.ALERT),
                    getResources().getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getResources().getString(R.string.OK), "", "");
        }

    }

    /**
     * Chooses the scanner screen by API level: ScannerActivity2 above Lollipop MR1 (API 22),
     * MainActivity on 22 and below. Both report back under QR_SCANNER_REQUEST.
     */
    private void scanQRCode() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            startActivityForResult(new Intent(FMServiceJobCardDetailActivity.this, ScannerActivity2.class), QR_SCANNER_REQUEST);
        } else {
            startActivityForResult(new Intent(FMServiceJobCardDetailActivity.this, MainActivity.class), QR_SCANNER_REQUEST);
        }
    }

    /**
     * Routes results by request code. Scanner results fill the serial number field, a new customer
     * result restarts this screen, complaint results go to the current fragment, and job results
     * go to the close fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_SCANNER_REQUEST) {
            try {
                if (resultCode == RESULT_OK) {
                    if (requestCode == QR_SCANNER_REQUEST) {
                        String result = data.getStringExtra("result");
                        // long codes are comma separated; the chassis number follows the '-' in the second part
                        if (result.length() > 20) {
                            // Example: "P1,X-12345678,SOMEMORETEXT" is 26 characters long;
                            // values[1] is "X-12345678" and subkey becomes "12345678". When the
                            // second part is missing or has no '-', the field is left unchanged
                            // and the missing chassis alert is shown.
                            String values[] = result.split(",");
                            String subkey = null;
                            if (values.length > 1 && values[1].split("-").length > 1) {
                                String chassis_no = values[1];
                                String[] subvalues = chassis_no.split("-");
                                subkey = subvalues[1];
                                edtChassisNo.setText(subkey);
                            } else {
                                showPopup(FMServiceJobCardDetailActivity.this, getResources().getString(R.string.ALERT),
                                        getResources().getString(R.string.MSG_ALERT_CHASSIS_MISSING), getResources().getString(R.string.OK), "", "ProductionQR");
                            }
                        } else {
                            // Results of 20 characters or fewer are taken whole as the number.
                            edtChassisNo.setText(result);
                        }
                        // Moves the cursor to the end of whatever text the field now holds.
                        edtChassisNo.setSelection(edtChassisNo.getText().length());
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showPopup(FMServiceJobCardDetailActivity.this, getResources().getString(R.string.ALERT),
                            getResources().getString(R.string.MSG_ALERT_SCAN_CANCLED), getResources().getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Any failure in this branch, such as a null data intent, is only printed, and the
                // field keeps its previous text.
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_ADD_NEW_CUSTOMER) {
            if (resultCode == RESULT_OK) {
                // Restarts this activity as a fresh open job card, using the model returned under
                // SELECTED_ITEM; CLEAR_TOP removes activities above an existing instance in the
                // task.
                Intent intent = new Intent(FMServiceJobCardDetailActivity.this, FMServiceJobCardDetailActivity.class);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                intent.putExtra(Extras.JOB_CARD.name(), data.getExtras().getSerializable(Extras.SELECTED_ITEM.name()));
                intent.putExtra(Extras.IS_FRESH_JOBCARD.name(), true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (requestCode == INTENT_REQUEST_ADD_COMPLAINTS) {

            // Complaint results go to whichever fragment is on screen, while job results below go
            // only to the close fragment.
            if (viewPager.getCurrentItem() == 0) {
                FMServiceJobCardOpenFragment jobCardOpenFragment = (FMServiceJobCardOpenFragment) adapter.getItem(viewPager.getCurrentItem());
                jobCardOpenFragment.onActivityResult(requestCode, resultCode, data);
            } else if (viewPager.getCurrentItem() == 1) {
                FMServiceJobCardCloseFragment jobCardCloseFragment = (FMServiceJobCardCloseFragment) adapter.getItem(viewPager.getCurrentItem());
                jobCardCloseFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == INTENT_REQUEST_ADD_JOB) {
            if (viewPager.getCurrentItem() == 1) {
                FMServiceJobCardCloseFragment jobCardCloseFragment = (FMServiceJobCardCloseFragment) adapter.getItem(viewPager.getCurrentItem());
                jobCardCloseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_MACHINERY_DETAILS_SERVICE_JC: {

                if (!response.isError) {
                    myDialog.dismiss();
                    ArrayList<ServiceJobCardModel> machineryDetailsForNewJC = (ArrayList<ServiceJobCardModel>) response.data;
                    if (machineryDetailsForNewJC != null && machineryDetailsForNewJC.size() > 0) {
                        if (machineryDetailsForNewJC.get(0).getCustomerId() == 0) {
                            showSuccessDialog(edtChassisNo.getText().toString(), machineryDetailsForNewJC.get(0));
                        } else {
                            Intent intent = new Intent(FMServiceJobCardDetailActivity.this, FMServiceJobCardDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra(Extras.JOB_CARD.name(), machineryDetailsForNewJC.get(0));
                            intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                            intent.putExtra(Extras.IS_FRESH_JOBCARD.name(), true);
                            // finish() is called before startActivity, so this instance does not
                            // remain under the new one.
                            finish();
                            startActivity(intent);
                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    myDialog.dismiss();
                    String message = (String) response.data;
                    if (message.equalsIgnoreCase("Invalid Chassis Number") || message.equalsIgnoreCase("This Machinery Serial No is not Registered in Swaraj.")) {
                        showSuccessDialog(edtChassisNo.getText().toString(), null);
                    } else
                        showPopup(FMServiceJobCardDetailActivity.this, getString(R.string.ALERT), message,
                                getString(R.string.OK), "", "");
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {

        showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_CLOSE_SERVICE_JOB_CARD), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "fm_jobcard");
    }

    /**
     * Shows a prompt offering to add a new record, which cannot be cancelled by back or by
     * touching outside it. Back clears the typed number and closes the prompt. Add opens the new
     * customer form, passing the found record as custDetails when there is one and otherwise only
     * the typed number as ChassisNumber; the form's result returns under REQUEST_ADD_NEW_CUSTOMER.
     */
    private void showSuccessDialog(String chassisNumber, ServiceJobCardModel customer) {
        final Dialog customerRecordDialog = new Dialog(FMServiceJobCardDetailActivity.this);
        customerRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customerRecordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customerRecordDialog.setContentView(R.layout.popup_add_new_record_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customerRecordDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customerRecordDialog.getWindow().setAttributes(lp);
        customerRecordDialog.setCancelable(false);
        customerRecordDialog.setCanceledOnTouchOutside(false);
        final ImageView ivClose = customerRecordDialog.findViewById(R.id.ivClose);
        final TextView tvDesc = customerRecordDialog.findViewById(R.id.tvDesc);
        final TextView tvBack = customerRecordDialog.findViewById(R.id.tvBack);
        final TextView tvAddRecord = customerRecordDialog.findViewById(R.id.tvAddRecord);
        tvDesc.setText(getString(R.string.TXT_NO_RECORDS));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerRecordDialog.dismiss();
            }
        });
        tvBack.setText(getResources().getString(R.string.text_back));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtChassisNo.setText("");
                customerRecordDialog.dismiss();
            }
        });
        tvAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerRecordDialog.dismiss();
                // opens new customer form screen
                Intent intent = new Intent(FMServiceJobCardDetailActivity.this, New_AddNewFMCustomerActivity.class);
                if (customer != null) {
                    intent.putExtra("custDetails", customer);
                } else {
                    intent.putExtra("ChassisNumber", chassisNumber);
                }
                startActivityForResult(intent, REQUEST_ADD_NEW_CUSTOMER);
            }
        });
        customerRecordDialog.show();
    }

    /**
     * Fetches the job card PDF in a background task when a network is available, and otherwise
     * shows the no internet dialog. From Honeycomb on, the task runs on the thread pool executor,
     * so it is not queued behind other AsyncTasks on the serial executor.
     */
    public void getjobCardPDF(int jobCardId, String referenceNumber) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new GetJobCardPDF(this, jobCardId, referenceNumber, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new GetJobCardPDF(this, jobCardId, referenceNumber, true).execute();
            }
        } else {
            showNoInternetDialog();
        }
    }
}
