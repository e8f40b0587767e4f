/*
 * Lists a dealer's farm machinery service job cards in an open tab and a closed tab, and starts
 * new or existing job cards. initialize builds the screen, registers both tab fragments in the
 * pager adapter and requests the listing. The reply comes back through dataRetreived, which splits
 * the cards by stage into the lists the public getters return and then attaches the adapter.
 * getFMServiceJobCardById stores an open or closed flag before its request, and the reply uses
 * that flag to open the detail screen as type "O" or "C". The add button opens a serial-number
 * popup whose lookup either opens a fresh job card directly or offers the add-customer screen,
 * whose result is opened through onActivityResult.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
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

public class FMServiceJobCardListingActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private RelativeLayout rlJobCard;
    private MovableTextView flBtnAdd;
    private TextView tvNodata;
    private TextView tabText;
    CommonBL commonBL;
    public ServiceJobCardModel ServiceJobCardModel;
    private ArrayList<ServiceJobCardModel> arrServiceJobCard;
    /**
     * Request code for the add-customer screen started from showSuccessDialog; its RESULT_OK
     * answer is read in onActivityResult and opened as a fresh open job card.
     */
    private static final int REQUEST_ADD_NEW_CUSTOMER = 1;
    /**
     * Written by getFMServiceJobCardById before its request and read when the by-id reply arrives:
     * true opens the card as type "O", false as "C". A second request sent before the first reply
     * overwrites it.
     */
    private boolean isOpen=false;

    public ArrayList<ServiceJobCardModel> arrJobcards;
    /**
     * The open and closed lists are created once in initialize and afterwards only cleared and
     * refilled by parseData, so a reference obtained through a getter sees later refills.
     */
    private ArrayList<ServiceJobCardModel> arrOpenJobCards;
    private ArrayList<ServiceJobCardModel> arrCloseJobCards;
    /**
     * Replaced by each successful by-id reply, and only its first element is passed to the detail
     * screen.
     */
    public ArrayList<ServiceJobCardModel> selectedJobCard;
    private TabLayout tabLayout;
    public CustomViewPager viewPager;

    /**
     * Built together with the activity and filled once by setupViewPager. It is set on the pager
     * only when a listing or by-id reply arrives, so no pages or tabs exist before then.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private View viewTabs;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_SERVICE_JC));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // The whole screen comes from its own layout and is added to the base middle container at
        // the end of this method, after the listing request has already been sent.
        rlJobCard = (RelativeLayout) inflater.inflate(R.layout.activity_service_jobcard_pager_new, null);
        commonBL =new CommonBL(this,this);
        // Every request below reads the dealer, company and user ids from these preferences, and
        // each id falls back to 0 when it is not stored.
        preferences = new Preferences(this);

        if (getIntent() != null) {
            // The job card passed by the launching screen, if there is one, is kept in the public
            // field that bears the type's name.
            ServiceJobCardModel = (ServiceJobCardModel) getIntent().getSerializableExtra(Extras.JOB_CARD.name());
        }
        arrJobcards = new ArrayList<>();
        arrOpenJobCards =new ArrayList<>();
        arrCloseJobCards =new ArrayList<>();
        selectedJobCard =new ArrayList<>();

        flBtnAdd = (MovableTextView) rlJobCard.findViewById(R.id.flBtnAdd);
        tvNodata = (TextView) rlJobCard.findViewById(R.id.tvNodata);
        viewPager = (CustomViewPager) rlJobCard.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);
        // Only registers the two fragments in the adapter. The pager receives the adapter later,
        // in the response handlers.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) rlJobCard.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.COLOR_BUTTON_YELLOW));

        // Linked before the pager has an adapter. TabLayout builds one tab per registered page,
        // titled by getPageTitle, once the adapter is set on the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Selecting or unselecting a tab restyles its custom view. Reselecting a tab
                // changes nothing.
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

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Template that holds both tab layouts. toggleTabSelection takes its custom tab views from
        // here.
        viewTabs = inflater.inflate(R.layout.layout_job_card_tabs, null, false);
        // Without a network connection only the no-internet dialog is shown, the pager never gets
        // an adapter and both tabs stay absent.
        getJobCardListing();
        llBaseMiddle.addView(rlJobCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        flBtnAdd.setOnClickListener(this);
    }

    /**
     * Requests the service job card listing with an empty first argument and the stored ids. The
     * loader appears only when CommonBL reports that the request was started, and the reply
     * arrives in dataRetreived under WS_GET_MACHINERY_SERVICE_JOB_CARDS.
     */
    private void getJobCardListing() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getMachineryServiceJobCardsListing("", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.MSG_GETTING_JOBCARDS));
            }

        } else {
            showNoInternetDialog();
        }
    }

    public void getFMServiceJobCardById(Long jobcardNo, boolean isOpen) {
        this.isOpen=isOpen;
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The Long id is converted to int through its text form, so 1024L becomes 1024. A null
            // id, or one outside the int range, throws NumberFormatException here before any
            // request is sent.
            if (commonBL.getFMServiceJobCardById("", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), Integer.parseInt(String.valueOf(jobcardNo)))) {
                showloader(getString(R.string.MSG_GETTING_JOBCARDS_DETAILS));
            }

        } else {
            showNoInternetDialog();
        }
    }

    /**
     * On a tab's first event it gets a custom view from the template: rlTab1 is used if found,
     * otherwise rlTab2, and the tab's own text is copied into the matching label. After that, the
     * label and the indicator are looked up by their "1" ids first and then by their "2" ids, so
     * the same code works with either layout.
     */
    private void toggleTabSelection(boolean isSelected, TabLayout.Tab tab) {
        if (isSelected) {
            if (tab.getCustomView() == null) {
                RelativeLayout rlTab = (RelativeLayout) viewTabs.findViewById(R.id.rlTab1);
                if (rlTab == null) {
                    rlTab = (RelativeLayout) viewTabs.findViewById(R.id.rlTab2);
                    TextView txtTab = (TextView) viewTabs.findViewById(R.id.txtTab2);
                    txtTab.setText(tab.getText());
                    tab.setCustomView(rlTab);
                } else {
                    TextView txtTab = (TextView) viewTabs.findViewById(R.id.txtTab1);
                    txtTab.setText(tab.getText());
                    tab.setCustomView(rlTab);
                }
            }
            TextView txtTab = (TextView) tab.getCustomView().findViewById(R.id.txtTab1);
            if (txtTab == null)
                txtTab = (TextView) tab.getCustomView().findViewById(R.id.txtTab2);

            // A selected tab gets semibold text, a visible indicator view and the selected
            // background.
            txtTab.setTextAppearance(this, R.style.Widget_TextView_black_Semibold);

            View view = tab.getCustomView().findViewById(R.id.viewTab1);
            if (view == null)
                view = tab.getCustomView().findViewById(R.id.viewTab2);

            view.setVisibility(View.VISIBLE);

            tab.getCustomView().setBackgroundResource(R.drawable.background_selected_tab);

        } else {
            // Same first-use setup as in the selected branch, for a tab whose first event is being
            // unselected.
            if (tab.getCustomView() == null) {
                RelativeLayout rlTab = (RelativeLayout) viewTabs.findViewById(R.id.rlTab1);
                if (rlTab == null) {
                    rlTab = (RelativeLayout) viewTabs.findViewById(R.id.rlTab2);
                    TextView txtTab = (TextView) viewTabs.findViewById(R.id.txtTab2);
                    txtTab.setText(tab.getText());
                    tab.setCustomView(rlTab);
                } else {
                    TextView txtTab = (TextView) viewTabs.findViewById(R.id.txtTab1);
                    txtTab.setText(tab.getText());
                    tab.setCustomView(rlTab);
                }
            }
            TextView txtTab = (TextView) tab.getCustomView().findViewById(R.id.txtTab1);
            if (txtTab == null)
                txtTab = (TextView) tab.getCustomView().findViewById(R.id.txtTab2);

            // An unselected tab gets regular text, its indicator hidden with GONE, and the default
            // background.
            txtTab.setTextAppearance(this, R.style.Widget_TextView_black);
            View view = tab.getCustomView().findViewById(R.id.viewTab1);

            if (view == null)
                view = tab.getCustomView().findViewById(R.id.viewTab2);

            view.setVisibility(View.GONE);

            tab.getCustomView().setBackgroundResource(R.drawable.background_tab_def);
        }
    }

    /**
     * The order of the addFragment calls fixes the pages: open at position 0 and closed at
     * position 1, so setCurrentItem(0) in the handlers always shows the open tab. Each fragment
     * receives an empty argument bundle, and each title is an uppercased string resource.
     */
    public void setupViewPager(ViewPager viewPager) {

        Bundle b = new Bundle();
        ServiceJobCard_OpenListingFragment serviceJobCard_OpenListingFragment = new ServiceJobCard_OpenListingFragment();
        serviceJobCard_OpenListingFragment.setArguments(b);
        ServiceJobCard_CloseListingFragment serviceJobCard_closeListingFragment = new ServiceJobCard_CloseListingFragment();
        serviceJobCard_closeListingFragment.setArguments(new Bundle());


        adapter.addFragment(serviceJobCard_OpenListingFragment, getResources().getString(R.string.text_open).toUpperCase());
        adapter.addFragment(serviceJobCard_closeListingFragment, getResources().getString(R.string.text_close).toUpperCase());


    }

    /**
     * Returns the field itself, so a caller that keeps the list sees the contents parseData puts
     * in later.
     */
    public ArrayList<ServiceJobCardModel> getArrOpenJobCards() {
        ArrayList<ServiceJobCardModel> arr = new ArrayList<ServiceJobCardModel>();
        for (int i=0; i < arrOpenJobCards.size(); i++) {
            arr.add(arrOpenJobCards.get(i));
        }
        return arrOpenJobCards;
    }

    /**
     * Returns the field itself, like the open-list getter, so later refills by parseData show
     * through the same reference.
     */
    public ArrayList<ServiceJobCardModel> getArrCloseJobCards() {
        ArrayList<ServiceJobCardModel> arr = new ArrayList<ServiceJobCardModel>();
        for (int i=0; i < arrCloseJobCards.size(); i++) {
            arr.add(arrCloseJobCards.get(i));
        }
        return arrCloseJobCards;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flBtnAdd:
                openPopup();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly without calling the base implementation.
        finish();
    }

    /**
     * Both fields are set only by openPopup but are read by getDetails, onActivityResult and the
     * machinery reply handlers, so those paths expect the popup to have been opened first.
     */
    AppCompatEditText edtChassisNo;
    Dialog myDialog;
    /**
     * Reuses the chassis popup layout with the scan icon and the OR label hidden, and the title
     * and hint switched to the serial number. The popup is not cancelable, so it closes only
     * through the cross icon or through a lookup that finds a linked customer.
     */
    private void openPopup() {
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.layout_get_chassis_detail_popup);
        myDialog.setCancelable(false);
        edtChassisNo = (AppCompatEditText) myDialog.findViewById(R.id.edtChassisNo);
        ImageView imgCross = (ImageView) myDialog.findViewById(R.id.imgCross);
        ImageView imgScanQR = (ImageView) myDialog.findViewById(R.id.imgScanQR);
        TextView txtOR = (TextView) myDialog.findViewById(R.id.txtOR);
        TextView txtTitleChassis = (TextView) myDialog.findViewById(R.id.txtTitleChassis);
        AppCompatButton btnProceed = (AppCompatButton) myDialog.findViewById(R.id.btnProceed);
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
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetails();
            }
        });
        imgScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQRCode();
            }
        });
        // The transparent window background leaves only the layout's own drawing visible around
        // the content.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * The typed serial is trimmed, and blank input shows an alert instead of sending a request.
     * The lookup passes "Y" with the stored ids, and its reply returns as
     * WS_GET_MACHINERY_DETAILS_SERVICE_JC.
     */
    private void getDetails() {
        if (!TextUtils.isEmpty(edtChassisNo.getText().toString().trim())) {
            //get machinery details
            if (commonBL.getMachineryDetailsForServiceJC(edtChassisNo.getText().toString().trim(), "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getResources().getString(R.string.MSG_LOADER_GET_FM_DETAILS));
            }
        } else {
            showPopup(FMServiceJobCardListingActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getResources().getString(R.string.OK), "", "");
        }
    }

    private static final int QR_SCANNER_REQUEST = 45;

    private void scanQRCode() {
        // SDK levels above LOLLIPOP_MR1, meaning API 23 and later, use ScannerActivity2, and older
        // levels use MainActivity. Both share QR_SCANNER_REQUEST, so the result is handled the
        // same way.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intentScanQR = new Intent(FMServiceJobCardListingActivity.this, ScannerActivity2.class);
            startActivityForResult(intentScanQR, QR_SCANNER_REQUEST);
        } else {
            Intent intentScanQR = new Intent(FMServiceJobCardListingActivity.this, MainActivity.class);
            startActivityForResult(intentScanQR, QR_SCANNER_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_SCANNER_REQUEST) {
            // Only RESULT_OK and RESULT_CANCELED are handled for the scanner, and any other result
            // code does nothing.
            if (resultCode == RESULT_OK && requestCode == QR_SCANNER_REQUEST) {
                try {
                    String qrText = data.getStringExtra("result");
                    // Text longer than 20 characters is read as comma-separated fields, and the
                    // serial is taken from the second field between its first and second hyphen.
                    // For example, "PRODUCTIONLINE01,ABC-98765,X" has 28 characters, its second
                    // field is "ABC-98765", and the serial is "98765". Shorter text is used whole.
                    if (qrText.length() > 20) {
                        String[] strSplitText = qrText.split(",");
                        if (strSplitText.length > 1 && strSplitText[1].split("-").length > 1) {
                            edtChassisNo.setText(strSplitText[1].split("-")[1]);
                        } else {
                            showPopup(FMServiceJobCardListingActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_CHASSIS_MISSING), getResources().getString(R.string.OK), "", "ProductionQR");
                        }
                    } else {
                        edtChassisNo.setText(qrText);
                    }
                    // Moves the cursor to the end of the field. This also runs after the
                    // missing-chassis alert, when the field keeps its earlier text. Any exception
                    // in this block, including one caused by a null data intent, is caught and
                    // printed.
                    edtChassisNo.setSelection(edtChassisNo.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_CANCELED) {
                try {
                    showPopup(FMServiceJobCardListingActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_SCAN_CANCLED), getResources().getString(R.string.OK), "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_ADD_NEW_CUSTOMER && resultCode == RESULT_OK) {
            // The record returned in the SELECTED_ITEM extra of the add-customer screen is opened
            // as a fresh job card of type "O".
            Intent mIntent = new Intent(FMServiceJobCardListingActivity.this, FMServiceJobCardDetailActivity.class);
            mIntent.putExtra(Extras.JOB_CARD_TYPE.name(),"O");
            mIntent.putExtra(Extras.JOB_CARD.name(), data.getExtras().getSerializable(Extras.SELECTED_ITEM.name()));
            mIntent.putExtra(Extras.IS_FRESH_JOBCARD.name(),true);
            startActivity(mIntent);
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // The base handling runs first, and then the reply is dispatched by response.method.
        // Methods not listed here are ignored.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_MACHINERY_DETAILS_SERVICE_JC:
                if (!response.isError) {
                    // For a machinery lookup only the first element is used. A null or empty list
                    // just hides the loader and leaves the serial popup open.
                    arrServiceJobCard = (ArrayList<ServiceJobCardModel>) response.data;

                    //If machinery list is not null
                    if (arrServiceJobCard != null) {
                        if (arrServiceJobCard.size() > 0) {
                            // No customer linked: offer to add a new customer with the current machinery data
                            if (arrServiceJobCard.get(0).getCustomerId() == 0) {
                                // The serial popup stays open behind this dialog, so choosing Back
                                // returns the user to it with the field cleared.
                                showSuccessDialog(edtChassisNo.getText().toString(), arrServiceJobCard.get(0));
                            } else {
                                // Open Job Card details
                                myDialog.dismiss();
                                Intent mIntent = new Intent(this, FMServiceJobCardDetailActivity.class);
                                mIntent.putExtra(Extras.JOB_CARD.name(), arrServiceJobCard.get(0));
                                mIntent.putExtra(Extras.JOB_CARD_TYPE.name(),"O");
                                mIntent.putExtra(Extras.IS_FRESH_JOBCARD.name(),true);
                                startActivity(mIntent);
                            }
                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error the payload is treated as message text. Two exact messages,
                    // compared ignoring case, lead to the add-record dialog with only the typed
                    // serial; any other message is shown as a plain alert.
                    String responseMessage = (String) response.data;
                    if (responseMessage.equalsIgnoreCase("Invalid Chassis Number") || responseMessage.equalsIgnoreCase("This Machinery Serial No is not Registered in Swaraj.")) {
                        showSuccessDialog(edtChassisNo.getText().toString(),null);
                    } else {
                        showPopup(this,getString(R.string.ALERT),responseMessage,getString(R.string.OK),"","");
                    }
                }
                break;
            case WS_GET_MACHINERY_SERVICE_JOB_CARDS:
                if (!response.isError) {
                    arrJobcards = (ArrayList<ServiceJobCardModel>) response.data;
                    // parseData sorts the cards into the open and closed lists and then attaches
                    // the adapter.
                    parseData(arrJobcards);
                    hideloader();
                } else {
                    hideloader();
                    // On a listing error the adapter is still attached, so both tabs appear with
                    // whatever the lists hold; on the first load both lists are empty.
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.setCurrentItem(0);
                }
                break;
            case WS_GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID:
                if (!response.isError) {
                    selectedJobCard =new ArrayList<>();
                    // Replaces the empty list created just above with the reply's list.
                    selectedJobCard = (ArrayList<ServiceJobCardModel>) response.data;
                    // The flag stored by the call that started this request picks the card type.
                    // Unlike the machinery lookup paths, IS_FRESH_JOBCARD is not set here.
                    if (isOpen) {
                        Intent mIntent = new Intent(FMServiceJobCardListingActivity.this, FMServiceJobCardDetailActivity.class);
                        mIntent.putExtra(Extras.JOB_CARD_TYPE.name(),"O");
                        mIntent.putExtra(Extras.JOB_CARD.name(), selectedJobCard.get(0));
                        startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(FMServiceJobCardListingActivity.this, FMServiceJobCardDetailActivity.class);
                        mIntent.putExtra(Extras.JOB_CARD_TYPE.name(),"C");
                        mIntent.putExtra(Extras.JOB_CARD.name(), selectedJobCard.get(0));
                        startActivity(mIntent);
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On a by-id error the adapter is attached only if no earlier reply has
                    // attached it, so an already shown pager keeps its current page.
                    if (viewPager.getAdapter() == null) {
                        viewPager.setAdapter(adapter);
                        viewPager.setOffscreenPageLimit(0);
                        viewPager.setCurrentItem(0);
                    }
                }
                break;
        }
    }

    private void parseData(ArrayList<ServiceJobCardModel> arrTmpJobCard) {
        // An empty list keeps the old open and closed lists, and the adapter is attached in either
        // case.
        if (arrTmpJobCard.size() > 0) {
            arrOpenJobCards.clear();
            arrCloseJobCards.clear();
            for (int i = 0; i < arrTmpJobCard.size(); i++) {
                // Stage "02" goes to the open list, stages "03" and "04" go to the closed list,
                // and any other stage goes to neither. For example, stages 02, 03 and 05 give one
                // open card, one closed card and one dropped card.
                if (arrTmpJobCard.get(i).getStage().equalsIgnoreCase("02") ) {
                    arrOpenJobCards.add(arrTmpJobCard.get(i));
                } else if (arrTmpJobCard.get(i).getStage().equalsIgnoreCase("03") || arrTmpJobCard.get(i).getStage().equalsIgnoreCase("04")) {
                    arrCloseJobCards.add(arrTmpJobCard.get(i));
                }
            }
        }
        viewPager.setAdapter(adapter);
        // ViewPager treats an offscreen limit below 1 as 1, so the neighbouring page is still kept
        // alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so position n
     * returns the nth fragment and its title, and the page count equals the number of addFragment
     * calls.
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
     * Shows the "no records" dialog at full width. The close icon only dismisses it, Back also
     * clears the serial field, and Add Record starts the add-customer screen for a result. That
     * screen receives the looked-up model as "custDetails" when one exists, and otherwise the
     * typed serial as "ChassisNumber".
     */
    private void showSuccessDialog(String chassisNumber, ServiceJobCardModel serviceJobCardModel) {
        final Dialog successDialog = new Dialog(this);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.setContentView(R.layout.popup_add_new_record_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes, then widens the width to match the parent
        // while the height wraps the content.
        lp.copyFrom(successDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        successDialog.getWindow().setAttributes(lp);
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = successDialog.findViewById(R.id.ivClose);
        TextView tvDesc= successDialog.findViewById(R.id.tvDesc);
        TextView tvBack= successDialog.findViewById(R.id.tvBack);
        TextView tvAddRecord = successDialog.findViewById(R.id.tvAddRecord);
        tvDesc.setText(getString(R.string.TXT_NO_RECORDS));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

        tvBack.setText(getResources().getString(R.string.text_back));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtChassisNo.setText("");
                successDialog.dismiss();
            }
        });

        tvAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                Intent addNewCustomerIntent = new Intent(FMServiceJobCardListingActivity.this, New_AddNewFMCustomerActivity.class);
                if(serviceJobCardModel != null){
                    addNewCustomerIntent.putExtra("custDetails", serviceJobCardModel);
                }else{
                    addNewCustomerIntent.putExtra("ChassisNumber", chassisNumber);
                }
                startActivityForResult(addNewCustomerIntent, REQUEST_ADD_NEW_CUSTOMER);
            }
        });

        successDialog.show();
    }
}
