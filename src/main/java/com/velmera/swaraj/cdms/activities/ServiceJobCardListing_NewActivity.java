/*
 * Lists a dealer's service job cards in two tabs and starts new job cards from a chassis number.
 * On start it requests the full listing; dataRetreived sorts the reply by stage into the open and
 * closed lists and only then attaches the pager adapter, whose two fragments can read those lists
 * through the getters. The add button opens a chassis popup, where the number is typed or scanned,
 * checked for length and sent to a tractor-customer lookup. A known customer opens
 * ServiceJobCard_NewActivity as a fresh "O" card; an unknown chassis offers
 * New_AddNewTractorCustomerActivity, whose OK result also opens a fresh card. Every web reply
 * arrives in dataRetreived, keyed by response.method.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_CloseListingFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_OpenListingFragment;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.viewcomponents.MovableTextView;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceJobCardListing_NewActivity screen
 */
public class ServiceJobCardListing_NewActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Root of the inflated page layout; initialize adds it to llBaseMiddle at full width and
     * height.
     */
    private RelativeLayout rlJobCard;
    /**
     * Paging is turned off in initialize, so the tabs are the only way to switch between the open
     * and closed lists.
     */
    public CustomViewPager viewPager;
    private TabLayout tabLayout;
    private MovableTextView flBtnAdd;
    /**
     * Request code for the add-customer screen; an OK result for it is turned into a fresh job
     * card in onActivityResult.
     */
    private static final int REQUEST_ADD_NEW_CUSTOMER = 1;

    /**
     * Built with this activity as the listener, so every web reply it starts comes back through
     * dataRetreived.
     */
    CommonBL commonBL;
    /**
     * Replaced on each openPopup call; it is dismissed by its cross button or when the lookup
     * finds an existing customer.
     */
    Dialog myDialog;
    /**
     * Exists only after openPopup has run; scan results write into it and the lookup and
     * add-record dialog read or clear it.
     */
    AppCompatEditText edtChassisNo;
    private TextView tvNodata;

    /**
     * One inflated layout that supplies both tab custom views, rlTab1 and rlTab2, handed out
     * lazily by toggleTabSelection.
     */
    private View viewTabs;
    private TextView tabText;

    private RecyclerView rvListing;

    /**
     * Request code shared by both scanner activities, so onActivityResult treats their results the
     * same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;

    /**
     * Raw list from the last successful listing reply, before parseData sorts it by stage.
     */
    public ArrayList<ServiceJobCardModel> arrJobcards;
    private ArrayList<ServiceJobCardModel> arrOpenJobCards,arrCloseJobCards,arrServiceJobCard;
    public ServiceJobCardModel serviceJobCardModel;
    /**
     * Cards from the last by-id reply; only the first one is forwarded to the job card screen.
     */
    public ArrayList<ServiceJobCardModel> selectedJobCard;

    /**
     * Gets its two fragments in setupViewPager but is attached to the pager only after the listing
     * reply, so the tabs stay empty until then.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    /**
     * Set by getServicejobCardById before its request and read when the reply arrives, to choose
     * type "O" or "C"; a second request before the first reply overwrites it.
     */
    private boolean isOpen = false;



    @Override
    public void initialize() {
        // Swaps the standard header for the back-arrow header with the screen title, hides the
        // floating menu and locks the drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicejobcard));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated without a parent; the layout params are supplied when it is added to
        // llBaseMiddle below.
        rlJobCard = (RelativeLayout) inflater.inflate(R.layout.activity_service_jobcard_pager_new, null);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(ServiceJobCardListing_NewActivity.this);

        if (getIntent()!=null) {
            serviceJobCardModel = (ServiceJobCardModel) getIntent().getSerializableExtra(Extras.JOB_CARD.name());
        }

        // The lists must exist before any reply arrives, because parseData clears and fills them
        // and the getters return them.
        arrJobcards = new ArrayList<>();
        arrOpenJobCards = new ArrayList<>();
        arrCloseJobCards = new ArrayList<>();
        selectedJobCard = new ArrayList<>();

        flBtnAdd = (MovableTextView) rlJobCard.findViewById(R.id.flBtnAdd);
        tvNodata = (TextView)rlJobCard.findViewById(R.id.tvNodata);
        viewPager = (CustomViewPager) rlJobCard.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);
        // Only fills the adapter; attaching it is left to the listing reply.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) rlJobCard.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.COLOR_BUTTON_YELLOW));
        // Once the adapter is attached, the tabs take their titles from getPageTitle, open first
        // and close second.
        tabLayout.setupWithViewPager(viewPager);
        // Selection changes only restyle the tabs; the pager itself follows the tab through
        // setupWithViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                toggleTabSelection(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                toggleTabSelection(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be inflated before the adapter is attached, because attaching creates the tabs and
        // the first selection callback takes its custom view from here.
        viewTabs = vi.inflate(R.layout.layout_job_card_tabs, null, false);

        // The reply to this request is what attaches the adapter, whether it succeeds or fails.
        getJobCardListing();
        llBaseMiddle.addView(rlJobCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        flBtnAdd.setOnClickListener(this);
    }

    /*This method will call API for getting all JobCardListing*/
    private void getJobCardListing() {
        // Without a connection only the no-internet dialog is shown and the adapter is never
        // attached. The loader is shown only when commonBL reports the request was started; ids
        // missing from preferences are sent as 0.
        if (NetworkUtility.isNetworkConnectionAvailable(ServiceJobCardListing_NewActivity.this)) {
            if (commonBL.getServiceJobCardsListing("",
                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                    preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                showloader(getString(R.string.MSG_GETTING_JOBCARDS));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /*This method will get the particular detail of the jobcard*/
    public void getServicejobCardById(Long jobCardId,boolean isOpen) {
        // Stored before the request because the reply carries no hint of which list the card was
        // picked from.
        this.isOpen = isOpen;
        if (NetworkUtility.isNetworkConnectionAvailable(ServiceJobCardListing_NewActivity.this)) {
            commonBL.getServiceJobCardById("",
                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                    preferences.getIntFromPreference(Preferences.USER_ID,0),Integer.parseInt(String.valueOf(jobCardId)));
            // Unlike the listing request, the loader is shown here without checking whether
            // commonBL started the call.
            showloader(getString(R.string.MSG_GETTING_JOBCARDS_DETAILS));
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Styles a tab as selected or not, first giving it a custom view if it has none. setCustomView
     * moves rlTab1 out of viewTabs, so a later lookup of rlTab1 returns null and the next tab gets
     * rlTab2; viewTabs therefore supplies at most two tabs, matching the two fragments.
     */
    private void toggleTabSelection(boolean isSelected, TabLayout.Tab tab) {
        if (isSelected) {
            if (tab.getCustomView() == null) {
                RelativeLayout rlTab1 = (RelativeLayout) viewTabs.findViewById(R.id.rlTab1);
                if (rlTab1 == null) {
                    RelativeLayout rlTab2 = (RelativeLayout) viewTabs.findViewById(R.id.rlTab2);
                    TextView textView = (TextView) viewTabs.findViewById(R.id.txtTab2);
                    textView.setText(tab.getText());
                    tab.setCustomView(rlTab2);
                } else {
                    TextView textView = (TextView) viewTabs.findViewById(R.id.txtTab1);
                    textView.setText(tab.getText());
                    tab.setCustomView(rlTab1);
                }
            }
            // The text and indicator ids differ between the two tab layouts, so txtTab1 or
            // viewTab1 is tried first and the tab-two id is the fallback.
            TextView text = (TextView) tab.getCustomView().findViewById(R.id.txtTab1);
            if (text == null) {
                text = (TextView) tab.getCustomView().findViewById(R.id.txtTab2);
            }
            // Selected look: semibold text, visible indicator view and the selected background.
            text.setTextAppearance(this, R.style.Widget_TextView_black_Semibold);
            View view = (View) tab.getCustomView().findViewById(R.id.viewTab1);
            if (view == null) {
                view = (View) tab.getCustomView().findViewById(R.id.viewTab2);
            }
            view.setVisibility(View.VISIBLE);
            tab.getCustomView().setBackgroundResource(R.drawable.background_selected_tab);
        } else {
            // Same lazy assignment as the selected branch, because a tab can be unselected before
            // it was ever selected.
            if (tab.getCustomView() == null) {
                RelativeLayout rlTab1 = (RelativeLayout) viewTabs.findViewById(R.id.rlTab1);
                if (rlTab1 == null) {
                    RelativeLayout rlTab2 = (RelativeLayout) viewTabs.findViewById(R.id.rlTab2);
                    TextView textView = (TextView) viewTabs.findViewById(R.id.txtTab2);
                    textView.setText(tab.getText());
                    tab.setCustomView(rlTab2);
                } else {
                    TextView textView = (TextView) viewTabs.findViewById(R.id.txtTab1);
                    textView.setText(tab.getText());
                    tab.setCustomView(rlTab1);
                }
            }

            TextView text = (TextView) tab.getCustomView().findViewById(R.id.txtTab1);
            if (text == null) {
                text = (TextView) tab.getCustomView().findViewById(R.id.txtTab2);
            }
            // Unselected look: regular text, hidden indicator view and the default background.
            text.setTextAppearance(this, R.style.Widget_TextView_black);
            View view = (View) tab.getCustomView().findViewById(R.id.viewTab1);
            if (view == null) {
                view = (View) tab.getCustomView().findViewById(R.id.viewTab2);
            }
            view.setVisibility(View.GONE);
            tab.getCustomView().setBackgroundResource(R.drawable.background_tab_def);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void setupViewPager(ViewPager viewPager) {
        ServiceJobCard_OpenListingFragment openListingFragment = new ServiceJobCard_OpenListingFragment();
        openListingFragment.setArguments(new Bundle());
        ServiceJobCard_CloseListingFragment closeListing_fragment = new ServiceJobCard_CloseListingFragment();
        closeListing_fragment.setArguments(new Bundle());

        adapter.addFragment(openListingFragment, getResources().getString(R.string.text_open).toUpperCase());
        adapter.addFragment(closeListing_fragment, getResources().getString(R.string.text_close).toUpperCase());
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment keeps the same length, so
     * one position indexes both.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so each page always shows the fragment created in
            // setupViewPager.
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
     * Returns the activity's own open list, so a caller holding it sees later clears and refills
     * made by parseData.
     */
    public ArrayList<ServiceJobCardModel> getArrOpenJobCards() {
        ArrayList<ServiceJobCardModel> arrOpenService = new ArrayList<>();
        for(int k=0;k<arrOpenJobCards.size();k++)
        {
            arrOpenService.add(arrOpenJobCards.get(k));
        }

        return arrOpenJobCards;
    }

    /**
     * Returns the activity's own closed list, which parseData clears and refills on each listing
     * reply with cards.
     */
    public ArrayList<ServiceJobCardModel> getArrCloseJobCards() {
        ArrayList<ServiceJobCardModel> arrCloseService = new ArrayList<>();
        for(int k=0;k<arrCloseJobCards.size();k++)
        {
            arrCloseService.add(arrCloseJobCards.get(k));
        }
        return arrCloseJobCards;
    }

    @Override
    public void onClick(View view) {
        // flBtnAdd is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.flBtnAdd:
                openPopup();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, without calling the superclass back handling.
        finish();
    }

    private void openPopup(){
        // A new dialog each time; it cannot be cancelled with back or an outside touch, so the
        // cross button or a found customer closes it.
        myDialog = new Dialog(ServiceJobCardListing_NewActivity.this);
        myDialog.setContentView(R.layout.layout_get_chassis_detail_popup);
        myDialog.setCancelable(false);

        edtChassisNo = (AppCompatEditText)myDialog.findViewById(R.id.edtChassisNo);
        ImageView imgCross = (ImageView)myDialog.findViewById(R.id.imgCross);
        ImageView imgScanQR = (ImageView)myDialog.findViewById(R.id.imgScanQR);
        AppCompatButton btnProceed = (AppCompatButton)myDialog.findViewById(R.id.btnProceed);

        imgCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }

        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a chassis number that passes the length check is sent to the lookup; the
                // text is trimmed first.
                if (validateChassis(edtChassisNo.getText().toString().trim())) {
                    getTractorDetails();
                }
            }
        });

        imgScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanQRCode();
            }
        });

        // A transparent window background, so only the popup layout's own background is visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.show();
    }

    /*This method will validate Chassis Number*/
    private boolean validateChassis(String chassisNo){
        boolean isValid = false;

        if (TextUtils.isEmpty(chassisNo)) {
            showPopup(ServiceJobCardListing_NewActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_VALID_CHASSIS_NO), getString(R.string.OK), "", "");
        } else if (chassisNo.length() >= 6 && chassisNo.length() <= 17) {
            isValid = true;
        } else {
            showPopup(ServiceJobCardListing_NewActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_VALID_CHASSIS_NO_LENGTH), getString(R.string.OK), "", "");
        }
        return isValid;
    }

    private void getTractorDetails() {
        // Repeats the empty check because it reads the field again instead of taking the validated
        // value.
        if (!TextUtils.isEmpty(edtChassisNo.getText().toString().trim())) {
            // The loader appears only when commonBL reports that the lookup was started; the "Y"
            // flag is passed to it unchanged.
            if (commonBL.getTractorCustomerDetails_JOBCARD(edtChassisNo.getText().toString().trim(), "Y",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                showloader(getResources().getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
            }
        } else {
            showPopup(ServiceJobCardListing_NewActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getResources().getString(R.string.OK), "", "");
        }
    }

    private void scanQRCode() {
        // Devices newer than API 22 use ScannerActivity2, older ones MainActivity; both return the
        // scanned text in the "result" extra.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(ServiceJobCardListing_NewActivity.this, ScannerActivity2.class);
            startActivityForResult(intent, QR_SCANNER_REQUEST);
        } else {
            Intent intent = new Intent(ServiceJobCardListing_NewActivity.this, MainActivity.class);
            startActivityForResult(intent, QR_SCANNER_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_SCANNER_REQUEST) {
            try {
                if (resultCode == RESULT_OK && requestCode == QR_SCANNER_REQUEST) {
                    // Worked case for a long scan: "A,XY-123456,B" gives second field "XY-123456"
                    // and then "123456". A result of 20 characters or fewer is put into the field
                    // as it is.
                    String scanContent_Chassis = data.getStringExtra("result");
                    // Long scan results are production QR codes; the chassis number follows the '-' in the second field
                    if (scanContent_Chassis.length() > 20) {
                        String[] splited = scanContent_Chassis.split(",");
                        if (splited.length > 1) {
                            String stringChassis = splited[1];
                            String[] splitedChassis = stringChassis.split("-");
                            if (splitedChassis.length > 1) {
                                edtChassisNo.setText(splitedChassis[1]);
                            } else {
                                showPopup(ServiceJobCardListing_NewActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_CHASSIS_MISSING), getResources().getString(R.string.OK), "", "ProductionQR");
                            }
                        } else {
                            showPopup(ServiceJobCardListing_NewActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_CHASSIS_MISSING), getResources().getString(R.string.OK), "", "ProductionQR");

                        }
                    } else {
                        edtChassisNo.setText(scanContent_Chassis);
                    }
                    // Moves the cursor to the end of whatever text was set.
                    edtChassisNo.setSelection(edtChassisNo.getText().length());
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled scan leaves the field unchanged and only shows an alert.
                    showPopup(ServiceJobCardListing_NewActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_SCAN_CANCLED), getResources().getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Any exception in handling the scan, such as a null data intent, is only printed
                // and the field is left as it was.
                e.printStackTrace();
            }
        }else if(requestCode == REQUEST_ADD_NEW_CUSTOMER) {
            // A customer saved on the add screen is opened straight away as a fresh "O" job card,
            // using the SELECTED_ITEM extra that screen returned.
            if (resultCode == RESULT_OK) {

                Intent intent = new Intent(ServiceJobCardListing_NewActivity.this, ServiceJobCard_NewActivity.class);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                intent.putExtra(Extras.JOB_CARD.name(), data.getExtras().getSerializable(Extras.SELECTED_ITEM.name()));
                intent.putExtra(Extras.IS_FRESH_JOBCARD.name(), true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        switch (response.method) {
            case WS_GET_SERVICEJOBCARDS_LISTING:
                if (!response.isError) {
                    // parseData attaches the adapter, so the tabs appear only after the lists are
                    // filled.
                    arrJobcards = (ArrayList<ServiceJobCardModel>) response.data;
                    parseData(arrJobcards);
                    hideloader();
                } else {
                    hideloader();
                    // A failed listing still attaches the adapter, so both tabs show with whatever
                    // the lists already hold. ViewPager raises an offscreen limit below 1 to 1.
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.setCurrentItem(0);
                }
                break;
            case WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD:
                if (!response.isError) {
                    arrServiceJobCard = (ArrayList<ServiceJobCardModel>) response.data;
                    if (arrServiceJobCard != null && arrServiceJobCard.size() > 0) {

                        // A returned card with customer id 0 leads to the add-record prompt with
                        // that card; any other id closes the chassis popup and opens a fresh "O"
                        // job card. An empty reply only hides the loader.
                        if (arrServiceJobCard.get(0).getCustomerId() == 0) {
                            showSuccessDialog(edtChassisNo.getText().toString(),arrServiceJobCard.get(0));
                        }else{
                            myDialog.dismiss();
                            Intent intent = new Intent(ServiceJobCardListing_NewActivity.this, ServiceJobCard_NewActivity.class);
                            intent.putExtra(Extras.JOB_CARD.name(), arrServiceJobCard.get(0));
                            intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                            intent.putExtra(Extras.IS_FRESH_JOBCARD.name(), true);
                            startActivity(intent);
                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error the payload is the server message; two specific messages mean the
                    // chassis is not known, so the add-record prompt gets only the typed number,
                    // while any other message is shown as an alert.
                    String message = (String) response.data;
                    if (message.equalsIgnoreCase("Invalid Chassis Number") ||
                            message.equalsIgnoreCase("This Tractor Serial No is not Registered in Swaraj.")) {
                        showSuccessDialog(edtChassisNo.getText().toString(),null);
                    }else{
                        showPopup(ServiceJobCardListing_NewActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                    }
                }
                break;
            case WS_GET_SERVICEJOBCARDS_BYID:
                if (!response.isError) {
                    selectedJobCard = new ArrayList<>();
                    selectedJobCard = (ArrayList<ServiceJobCardModel>) response.data;
                    // Only the first returned card is passed on, as type "O" when opened from the
                    // open list and "C" otherwise. When no card is returned, nothing is opened.
                    if (selectedJobCard == null || selectedJobCard.isEmpty()) {
                    } else if (isOpen) {
                        Intent vehicle_IntakeIntent = new Intent(ServiceJobCardListing_NewActivity.this, ServiceJobCard_NewActivity.class);
                        vehicle_IntakeIntent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                        vehicle_IntakeIntent.putExtra(Extras.JOB_CARD.name(), selectedJobCard.get(0));
                        startActivity(vehicle_IntakeIntent);
                    } else {
                        Intent vehicle_IntakeIntent = new Intent(ServiceJobCardListing_NewActivity.this, ServiceJobCard_NewActivity.class);
                        vehicle_IntakeIntent.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                        vehicle_IntakeIntent.putExtra(Extras.JOB_CARD.name(), selectedJobCard.get(0));
                        startActivity(vehicle_IntakeIntent);
                    }
                    hideloader();
                } else {
                    hideloader();
                    // Attaches the adapter only if the listing has not already done so, so a
                    // failed detail request does not reset the pager to the first tab.
                    if (viewPager.getAdapter() == null) {
                        viewPager.setAdapter(adapter);
                        viewPager.setOffscreenPageLimit(0);
                        viewPager.setCurrentItem(0);
                    }
                }
                break;
        }
    }

    /*This method will parse the result coming from listing of jobcard*/
    private void parseData(ArrayList<ServiceJobCardModel> jobCardListModel) {
        // An empty result leaves both lists as they were, and the adapter is attached in either
        // case.
        if (jobCardListModel.size() > 0) {
            // Clearing first makes a repeated listing replace the lists instead of appending
            // duplicates.
            arrOpenJobCards.clear();
            arrCloseJobCards.clear();
            for (int i = 0; i < jobCardListModel.size(); i++) {
                // Stage "02" goes to the open list and "03" or "04" to the closed list; cards with
                // any other stage appear in neither tab.
                if (jobCardListModel.get(i).getStage().equalsIgnoreCase("02")) {
                    arrOpenJobCards.add(jobCardListModel.get(i));
                } else if (jobCardListModel.get(i).getStage().equalsIgnoreCase("03") ||
                        jobCardListModel.get(i).getStage().equalsIgnoreCase("04")) {
                    arrCloseJobCards.add(jobCardListModel.get(i));
                }
            }
        }
        // Attaching again after each listing rebuilds the pages from the refilled lists and
        // returns to the open tab.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * Offers to add a record when the lookup found no customer. The chassis popup stays open
     * underneath, and this dialog closes only through its own buttons.
     */
    private void showSuccessDialog(String chasisNumber,ServiceJobCardModel customerModel) {
        final Dialog dialog = new Dialog(ServiceJobCardListing_NewActivity.this);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_add_new_record_new);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width and height change, making
        // the dialog full width and as tall as its content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvBack = dialog.findViewById(R.id.tvBack);
        TextView tvAddRecord = dialog.findViewById(R.id.tvAddRecord);

        tvDesc.setText(getString(R.string.TXT_NO_RECORDS));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button keeps the typed chassis number, while Back below clears it for
                // a new entry.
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
                Intent intent = new Intent(ServiceJobCardListing_NewActivity.this, New_AddNewTractorCustomerActivity.class);
                // A returned card is passed whole as "custDetails"; without one only the chassis
                // number is sent. Either way the result comes back under REQUEST_ADD_NEW_CUSTOMER.
                if (customerModel!=null) {
                    intent.putExtra("custDetails",customerModel);
                }else {
                    intent.putExtra("ChassisNumber", chasisNumber);
                }
                startActivityForResult(intent, REQUEST_ADD_NEW_CUSTOMER);
            }
        });

        dialog.show();
    }
}
