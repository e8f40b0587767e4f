/*
 * Collects a sales lead over two locked pages and then saves it on the device and sends it to the
 * server. The customer page takes contact details and address choices; the tractor page takes the
 * model, dates, salesman and mode of sale. Both fragments fill the activity's shared leadsDO, read
 * reference lists the activity loads from SalesmanDA, and reach each other's views through static
 * fields. Confirming submit calls postNewLead, which writes the local row first and then asks
 * CommonBL.newProspect to post it; the reply returns through dataRetreived. An "object" intent
 * extra switches everything to edit mode via edtleadsDO.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.BlocksAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.adapters.PostsAdapter;
import com.velmera.swaraj.cdms.adapters.VillagesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.BlocksListner;
import com.velmera.swaraj.cdms.listners.FilterListner;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.PostsListner;
import com.velmera.swaraj.cdms.location.GPSTrackerService;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the DataListener given to CommonBL, so the answer to the newProspect request made in
 * postNewLead comes back to dataRetreived below. The two fragments are static nested classes that
 * reach this instance through getActivity() casts.
 */
public class ManagerNewLeadActivity extends BaseActivity implements DataListener {

    /**
     * Built in initialize with this activity as both context and listener. postNewLead uses it to
     * send the lead, and a true return means a reply will later reach dataRetreived.
     */
    private CommonBL commonBL;
    /**
     * Static and assigned by the customer fragment when its view is inflated, so it holds the most
     * recently created view. The Next handler and the customer page's validate read the mobile
     * number through it.
     */
    public static EditText etMobileNumber;
    /**
     * Static and assigned by the tractor fragment's onCreateView. The tractor page's validate, its
     * date pickers and OnButtonYesClick read the chosen model and the expected delivery date
     * through them.
     */
    public static TextView tvIntrestedModel, tvExpectedDelDate;
    /**
     * Filled on the background thread started in initialize and replaced each time the model
     * picker opens. The isSelect flag of each entry marks the model shown as chosen.
     */
    public ArrayList<InstModelDO> arrInstModelDO;
    /**
     * Assigned only by the loading thread in initialize, so it stays null until that thread
     * finishes. The customer fragment therefore checks it for null before looking up English or
     * the saved preference.
     */
    public ArrayList<Language> arrLanguage;
    /**
     * The one object that is finally posted. The customer page copies contact and location into it
     * on Next, the tractor page adds model, dates and salesman in OnButtonYesClick, and the result
     * is passed to postNewLead.
     */
    public LeadsDO leadsDO = new LeadsDO();
    /**
     * Swiping is switched off in initialize, so pages change only through setCurrentItem, called
     * from the Next button and the back handlers.
     */
    public CustomViewPager pager;
    /**
     * llSubmit is supplied by the tractor fragment from its own layout. The submit handler
     * disables it while a save is pending; the failure paths of postNewLead, every branch of
     * dataRetreived and OnButtonNoClick enable it again.
     */
    private LinearLayout llManagerNewLead, llSubmit;
    private TabLayout tabs;
    private TabsPagerAdapter adapter;
    /**
     * Villages for one tehsil. They are loaded for the edited lead's tehsil in initialize,
     * reloaded when the village dialog opens and refilled in place by UpdateArray; the village
     * click handler indexes this list by row position.
     */
    public ArrayList<VillageDO> arrVillageDOs;
    private ArrayList<ProspectDO> arrProspectDOs;
    /**
     * These lists use DistrictsDO only for its Id, Name and isSelect fields. Districts, posts and
     * blocks are loaded by the customer fragment, tehsils whenever a district is known, and modes
     * of sale and salesmen by the thread in initialize.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs, arrPostDos, arrBlockDos, arrModeofSalesDos, arrSalesmanDos, arrTehsilDos;
    /**
     * Non-null only when the intent carried an "object" extra. This single check chooses between
     * insert and update in postNewLead and makes both fragments prefill their fields.
     */
    public LeadsDO edtleadsDO;


    /**
     * Builds the screen in a fixed order: header setup, layout inflation, pager and tabs, back
     * handlers, background loading of reference lists, location start-up, edit-mode lists, and
     * finally attaching the layout to llBaseMiddle. The adapter must exist before setupViewPager
     * adds the two pages to it, and setupWithViewPager follows setAdapter so the tabs can be built
     * from getPageTitle.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        // The same "object" extra test is repeated further down to load edtleadsDO, so the title
        // and the edit mode always agree.
        if (getIntent().hasExtra("object")) {
            tvBaseArrowTitle.setText(getResources().getString(R.string.txt_editLead));
        } else {
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_newlead));
        }
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);

        llManagerNewLead = (LinearLayout) inflater.inflate(R.layout.activity_followups, null);
        tabs = (TabLayout) llManagerNewLead.findViewById(R.id.tabs);
        pager = (CustomViewPager) llManagerNewLead.findViewById(R.id.pager);
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        commonBL = new CommonBL(this, this);
        setupViewPager(pager);
        tabs.setupWithViewPager(pager);
        // With swiping off, the customer page can only be left through its Next button, which runs
        // validate before moving to page 1.
        pager.setPagingEnabled(false);
        setDrawerEnabled(false);
        // Tabs are not switchable by touch; navigation goes through the form buttons only
        LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
        // getChildAt(0) is cast to the strip that holds one view per tab, so the loop covers every
        // tab that setupWithViewPager created above.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The arrow steps back one page. On the first page it closes the activity at once, without
        // the confirmation that llBack and onBackPressed show.
        ivNotificationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                } else {

                    finish();
                }


            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                } else {
                    // The last argument is the action tag attached to this dialog. onBackPressed
                    // passes the same tag, so both back paths share one exit prompt.
                    showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), "Do you want to close the Lead Form", "Yes", "No", "ManagerNewLeadExit");
                }
            }
        });

        // Loads the language, model, salesman and mode-of-sale lists off the UI thread. Nothing
        // waits for this thread, so the fragments can read these fields while they are still null,
        // which is why the fragments' prefill code tests them for null first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrSalesmanDos = new SalesmanDA().getAllSalesmans();
                arrModeofSalesDos = new SalesmanDA().getAllFinaceModesofSales();
            }
        }).start();


        // The tracker is started only when location services are on. On API levels above
        // LOLLIPOP_MR1, fine location must also be granted at runtime, so without it the
        // permission is requested instead. With no tracker or no fix, postNewLead sends "0.0" for
        // both coordinates.
        if (isLocationEnabled(ManagerNewLeadActivity.this)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(ManagerNewLeadActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(ManagerNewLeadActivity.this);
                    gps.connectGoogleApiClient();
                } else {
                    verifyLocationPermissions(ManagerNewLeadActivity.this);
                }
            } else {
                gps = new GPSTrackerService(ManagerNewLeadActivity.this);
                gps.connectGoogleApiClient();
            }
        } else {
            showGpsPopup();
        }

        // In edit mode the tehsil and village lists for the lead's own district and tehsil are
        // loaded here on the calling thread. arrTehsilDos therefore already has entries when the
        // tehsil dialog opens without a new district being picked.
        if (getIntent().hasExtra("object")) {
            edtleadsDO = (LeadsDO) getIntent().getExtras().getSerializable("object");
            arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(edtleadsDO.districtId);
            arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(edtleadsDO.tehsilId);
        }
        hideloader();
        llBaseMiddle.addView(llManagerNewLead);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each describes the same
     * page. addFragment must run before the adapter is set on the pager, because getCount reads
     * the list size. getTabView inflates custom_tabview and puts the title for a position into its
     * text view.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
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

        public View getTabView(int position) {
            View view = LayoutInflater.from(ManagerNewLeadActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) view.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

    /**
     * Adds the pages in order: customer at index 0 and tractor at index 1. The Next button's
     * setCurrentItem(1) and the back handlers' index checks rely on this order.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter.addFragment(new ManagerNewLeadCustomerFragment(), getResources().getString(R.string.text_customer_details));
        adapter.addFragment(new ManagerNewLeadTractorFragment(), getResources().getString(R.string.text_tractordetails));
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so with only two pages both fragments are
        // created together. This lets the tractor fragment's llSubmit and static views exist while
        // the customer page is shown.
        viewPager.setOffscreenPageLimit(0);
    }

    /**
     * Saves the lead on the device before any network call: a new lead is inserted, and an edited
     * one is updated with a timestamp. If that local write fails, the text_NPCCExists alert is
     * shown and submit is enabled again. If it succeeds, newProspect is asked to post the lead
     * with the tracker's coordinates, or "0.0" when there is no tracker or fix. A true result
     * means a reply will reach dataRetreived; a false one means the lead stays on the device only,
     * and the OfflineSaved dialog is shown.
     */
    public void postNewLead(final LeadsDO leadsDO) {
        if (edtleadsDO == null) {
            if (new SalesmanDA().insertSalesmanNpcc(leadsDO)) {
                // Both getLatLng() calls below read the tracker again, and the doubles become
                // strings by concatenation, so a latitude of 12.5 is sent as "12.5". The three ids
                // come from preferences with 0 as their default.
                if (gps != null && gps.getLatLng() != null) {
                    // The empty statement after this condition means a true result does nothing
                    // here: the loader shown by OnButtonYesClick stays up until dataRetreived
                    // hides it.
                    if (commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), gps.getLatLng().latitude + "", gps.getLatLng().longitude + ""))
                        ;
                    else {
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // posts it otherwise, so these dialog and button updates work from either
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideloader();
                                showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                llSubmit.setClickable(true);
                                llSubmit.setEnabled(true);
                            }
                        });
                    }
                } else {
                    // Same request without a fix. Unlike the branch above, a true result shows the
                    // saving loader here as well.
                    if (commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "0.0", "0.0")) {
                        showloader(getString(R.string.LOADER_MSG_SAVING_NEW_LEAD));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                llSubmit.setClickable(true);
                                llSubmit.setEnabled(true);
                            }
                        });
                    }
                }
            } else {

                // Reached when the local insert returns false. The lead is not sent, and submit is
                // enabled so another attempt can be made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideloader();
                        showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NPCCExists), getResources().getString(R.string.text_Ok), "", "");
                        llSubmit.setClickable(true);
                        llSubmit.setEnabled(true);
                    }
                });
            }
        } else {
            // Edit mode mirrors the branch above, with the local row updated instead of inserted.
            // The coordinate handling and the fallback dialogs are identical.
            if (new SalesmanDA().updateNpccWithTimeStamp(leadsDO)) {
                if (gps != null && gps.getLatLng() != null) {
                    if (commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), gps.getLatLng().latitude + "", gps.getLatLng().longitude + ""))
                        ;
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideloader();
                                showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                llSubmit.setClickable(true);
                                llSubmit.setEnabled(true);
                            }
                        });
                    }
                } else {
                    if (commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "0.0", "0.0")) {
                        showloader(getString(R.string.LOADER_MSG_SAVING_NEW_LEAD));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                llSubmit.setClickable(true);
                                llSubmit.setEnabled(true);
                            }
                        });
                    }
                }
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideloader();
                        showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NPCCExists), getResources().getString(R.string.text_Ok), "", "");
                        llSubmit.setClickable(true);
                        llSubmit.setEnabled(true);
                    }
                });
            }
        }


    }

    /**
     * Customer page. It collects name, parent name, both numbers, address, pincode, aadharNumber
     * and language, plus a district, tehsil and village choice with post and block. Chosen ids
     * live in the m* fields, where 0 means not chosen, and they reach the activity's leadsDO only
     * when Next passes validate. The fragment is passed as listener to the post, block and village
     * adapters, and its Update callbacks refill the activity's lists.
     */
    public static class ManagerNewLeadCustomerFragment extends Fragment implements FilterListner, PostsListner, BlocksListner {

        private LinearLayout llSelectLanguage, llState, llDistrict, llTehsil, llPost, llVillage, llCheck, llBlock;
        private TextView tvLanguage, tvCustomerState, tvDistrict, tvCustomerTehsil, tvCustomerPost, tvCustomerVillage, tvCustomerBlock, tvNext;
        String currentLanguage = "";
        /**
         * Row of the language list shown as checked when the dialog opens. It starts at a fixed
         * default and is replaced in onCreateView by the English row, the saved preference or the
         * edited lead's language, and later by each dialog choice.
         */
        private int pos = 7;
        /**
         * languageId becomes leadsDO.prefLanguage on Next. It keeps its initial value unless the
         * saved preference, the edited lead or the language dialog supplies a LangID.
         */
        private String languageId = "3", mMobileNumber, mModelImage = "", contactName = "";
        private EditText etCustomerName, etFatherName, etWAppMobileNum, etAddress, etAadharNumber, etCustomerPincode;
        private LeadsDO leadsDO;
        public Preferences preferences;
        private VillageDO selectedVillage;
        private Utilities utilities;
        private ImageView ivCheck;
        /**
         * Ids chosen in the dialogs; 0 means nothing chosen, and validate will not continue while
         * the district, tehsil or village id is 0. Choosing a district resets tehsil and village
         * to 0, and choosing a tehsil resets the village.
         */
        private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mPostId = 0, mBlockId = 0;
        private String mDistrictName = "", mTehsilName = "", mPostName = "", mBlockName = "";
        /**
         * isCheck records whether etWAppMobileNum mirrors etMobileNumber. While it is true, the
         * mobile watcher copies each change across.
         */
        private boolean isCheck = false;
        private int mStateId = 0;

        /**
         * Binds the views, preselects the language, prefills everything in edit mode, loads
         * districts, posts and blocks, and attaches all listeners. The casts to
         * ManagerNewLeadActivity hold because setupViewPager creates this fragment inside that
         * activity.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.manage_new_lead_customer, container, false);
            llSelectLanguage = (LinearLayout) view.findViewById(R.id.llSelectLanguage);
            llState = (LinearLayout) view.findViewById(R.id.llState);
            llDistrict = (LinearLayout) view.findViewById(R.id.llDistrict);
            llTehsil = (LinearLayout) view.findViewById(R.id.llTehsil);
            llPost = (LinearLayout) view.findViewById(R.id.llPost);
            llVillage = (LinearLayout) view.findViewById(R.id.llVillage);
            llCheck = (LinearLayout) view.findViewById(R.id.llCheck);
            llBlock = (LinearLayout) view.findViewById(R.id.llBlock);
            ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            etCustomerName = (EditText) view.findViewById(R.id.etCustomerName);
            etFatherName = (EditText) view.findViewById(R.id.etFatherName);
            etMobileNumber = (EditText) view.findViewById(R.id.etMobileNumber);
            etWAppMobileNum = (EditText) view.findViewById(R.id.etWAppMobileNum);
            etAddress = (EditText) view.findViewById(R.id.etAddress);
            etCustomerPincode = (EditText) view.findViewById(R.id.etCustomerPincode);
            etAadharNumber = (EditText) view.findViewById(R.id.etAadharNumber);
            tvLanguage = (TextView) view.findViewById(R.id.tvLanguage);
            tvCustomerState = (TextView) view.findViewById(R.id.tvCustomerState);
            tvDistrict = (TextView) view.findViewById(R.id.tvDistrict);
            tvCustomerTehsil = (TextView) view.findViewById(R.id.tvCustomerTehsil);
            tvCustomerPost = (TextView) view.findViewById(R.id.tvCustomerPost);
            tvCustomerVillage = (TextView) view.findViewById(R.id.tvCustomerVillage);
            tvCustomerBlock = (TextView) view.findViewById(R.id.tvCustomerBlock);
            tvNext = (TextView) view.findViewById(R.id.tvNext);

            preferences = new Preferences(getActivity());
            utilities = Utilities.getInstance(getActivity());
            // Two passes over the language list. The first only moves pos to the English row. The
            // second wins when it matches and also sets languageId, the label and isSelect from
            // the LEAD_PREF_LANG preference. With [Hindi, English, Tamil] and a saved id matching
            // Tamil, pos ends at 2; with no match it stays at 1 and the label is left unset.
            if (((ManagerNewLeadActivity) getActivity()).arrLanguage != null && ((ManagerNewLeadActivity) getActivity()).arrLanguage.size() > 0) {
                for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrLanguage.size(); i++) {
                    if (((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).Language.equalsIgnoreCase("English")) {
                        pos = i;
                        break;
                    }
                }
                for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrLanguage.size(); i++) {
                    if (((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).LangID.equalsIgnoreCase(preferences.getStringFromPreference(Preferences.LEAD_PREF_LANG, ""))) {
                        pos = i;
                        ((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).isSelect = true;
                        languageId = ((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).LangID;
                        tvLanguage.setText("" + ((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).Language);
                        break;
                    }
                }
            }
            // Edit mode copies the lead's text fields into the views and its ids into the m*
            // fields, so validate passes without reopening any dialog. The edited lead's language
            // then overrides the preference chosen above.
            if (((ManagerNewLeadActivity) getActivity()).edtleadsDO != null) {
                etCustomerName.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.customerName);
                etFatherName.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.fatherName);
                etMobileNumber.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.mobileNumber);
                etWAppMobileNum.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.wAppMobileNum);
                etAddress.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.address);
                etCustomerPincode.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.pincode);
                etAadharNumber.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.aadharNumber);
                tvDistrict.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.city);
                tvCustomerTehsil.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.tehsil);
                tvCustomerPost.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.post);
                tvCustomerBlock.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.block);
                tvCustomerVillage.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.village);
                for (int i = 0; ((ManagerNewLeadActivity) getActivity()).arrLanguage != null && i < ((ManagerNewLeadActivity) getActivity()).arrLanguage.size(); i++) {
                    if (((ManagerNewLeadActivity) getActivity()).edtleadsDO.prefLanguage.equalsIgnoreCase(((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).LangID)) {
                        pos = i;
                        languageId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.prefLanguage;
                        tvLanguage.setText(((ManagerNewLeadActivity) getActivity()).arrLanguage.get(i).Language);
                        break;
                    }
                }
                mThesilId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.tehsilId;
                mPostId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.postId;
                mBlockId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.blockId;
                mVillageId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.villageId;
                mDistrictId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.districtId;
                // When both numbers on the edited lead are equal, the same-as-mobile toggle starts
                // checked, so later mobile edits are mirrored.
                if (((ManagerNewLeadActivity) getActivity()).edtleadsDO.mobileNumber.equalsIgnoreCase(((ManagerNewLeadActivity) getActivity()).edtleadsDO.wAppMobileNum)) {
                    isCheck = true;
                    ivCheck.setImageResource(R.mipmap.same_as_mobile_check);
                }
            }
            if (selectedVillage != null) {
                leadsDO.stateId = mStateId;
                leadsDO.district = selectedVillage.DistrictId + "";
                leadsDO.districtId = mDistrictId;
                leadsDO.tehsil = selectedVillage.TehsilName + "";
                leadsDO.tehsilId = mThesilId;
                leadsDO.postId = mPostId;
                leadsDO.blockId = mBlockId;
                leadsDO.village = selectedVillage.Name;
                leadsDO.villageId = selectedVillage.Id;
                leadsDO.city = selectedVillage.DistrictName + "";
                leadsDO.post = tvCustomerPost.getText().toString();
                leadsDO.block = tvCustomerBlock.getText().toString();
            }

            // The thread only posts a block to the UI thread. There the state name and id are read
            // from preferences, districts are loaded for that state, and posts and blocks are
            // loaded with an empty filter. Any exception is printed, and the lists keep whatever
            // they held.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
                                mStateId = preferences.getIntFromPreference("STATE_ID", 0);
                                ((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
                                ((ManagerNewLeadActivity) getActivity()).arrPostDos = new SalesmanDA().getAllPosts("");
                                ((ManagerNewLeadActivity) getActivity()).arrBlockDos = new SalesmanDA().getAllBlocks("");
                                // mDistrictId is non-zero here only when edit mode or an earlier
                                // pick set it; for a new lead, tehsils are otherwise loaded by the
                                // district dialog.
                                if (mDistrictId != 0) {
                                    ((ManagerNewLeadActivity) getActivity()).arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                                }
                                // Flags the current district and then the current tehsil with
                                // isSelect so their dialogs open with them marked. Each loop stops
                                // at the first matching Id.
                                if (((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs != null) {
                                    for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs.size(); i++) {
                                        if (mDistrictId == ((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs.get(i).Id) {
                                            ((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs.get(i).isSelect = true;
                                            break;
                                        }
                                    }
                                }
                                if (((ManagerNewLeadActivity) getActivity()).arrTehsilDos != null) {
                                    for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrTehsilDos.size(); i++) {
                                        if (mThesilId == ((ManagerNewLeadActivity) getActivity()).arrTehsilDos.get(i).Id) {
                                            ((ManagerNewLeadActivity) getActivity()).arrTehsilDos.get(i).isSelect = true;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();

            // Clears the field when its whole text is a single "." or space, so a name cannot
            // start with either; later dots and spaces, as in "A. B", are kept. Setting ""
            // re-enters this watcher, but an empty string matches neither test, so it stops there.
            etCustomerName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence != null) {
                        if (charSequence.toString().equals(".")) {
                            etCustomerName.setText(charSequence.toString().replace(".", ""));
                        } else if (charSequence.toString().equals(" ")) {
                            etCustomerName.setText(charSequence.toString().replace(" ", ""));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // The same leading-dot and leading-space rule, applied to the parent's name field.
            etFatherName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence != null) {
                        if (charSequence.toString().equals(".")) {
                            etFatherName.setText(charSequence.toString().replace(".", ""));
                        } else if (charSequence.toString().equals(" ")) {
                            etFatherName.setText(charSequence.toString().replace(" ", ""));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The toggle works only once the mobile number passes isValidMobile. Checking copies
            // the number into etWAppMobileNum and locks that field; unchecking clears and unlocks
            // it. With an invalid mobile an alert is shown and the toggle keeps its state.
            llCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (etMobileNumber.length() > 0 && isValidMobile(etMobileNumber.getText().toString().trim())) {
                        mMobileNumber = etMobileNumber.getText().toString().trim();
                        if (isCheck) {
                            etWAppMobileNum.setText("");
                            ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                            isCheck = false;
                            etWAppMobileNum.setEnabled(true);
                        } else {
                            etWAppMobileNum.setText(mMobileNumber);
                            ivCheck.setImageResource(R.mipmap.same_as_mobile_check);
                            isCheck = true;
                            etWAppMobileNum.setEnabled(false);
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter valid Mobile Number", getString(R.string.OK), "", "");
                    }
                }
            });

            // The row and its label both open the district dialog, and only when the list has
            // entries. arrDistrictsDOs is assigned by the loading block above.
            llDistrict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs);
                    }
                }
            });

            tvDistrict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(((ManagerNewLeadActivity) getActivity()).arrDistrictsDOs);
                    }
                }
            });

            // The tehsil dialog needs a district label first. In edit mode that label comes from
            // the edited lead, so the dialog opens straight away.
            llTehsil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvDistrict.length()>0) {
                        if (((ManagerNewLeadActivity) getActivity()).arrTehsilDos.size() > 0) {
                            showTehsilsDialog(((ManagerNewLeadActivity) getActivity()).arrTehsilDos);
                        }
                    }
                    else{
                        Toast.makeText(getActivity(),"Please Select District",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            tvCustomerTehsil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvDistrict.length()>0) {
                        if (((ManagerNewLeadActivity) getActivity()).arrTehsilDos.size() > 0) {
                            showTehsilsDialog(((ManagerNewLeadActivity) getActivity()).arrTehsilDos);
                        }
                    }
                    else{
                        Toast.makeText(getActivity(),"Please Select District",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The village dialog needs a tehsil label, and the current village label is passed on
            // as the second argument of getAllVillagesByTehsil.
            llVillage.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    if (tvCustomerTehsil.length()>0) {
                        showVillagesDialog(tvCustomerVillage.getText().toString());
                    }
                    else { Toast.makeText(getActivity(),"Please Select Tehsil",Toast.LENGTH_SHORT).show(); }
                }
            });

            tvCustomerVillage.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    if (tvCustomerTehsil.length()>0) {
                        showVillagesDialog(tvCustomerVillage.getText().toString());
                    }
                    else { Toast.makeText(getActivity(),"Please Select Tehsil",Toast.LENGTH_SHORT).show(); }
                }
            });


            // Opens the language dialog on the list loaded by the activity's thread.
            llSelectLanguage.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    showLanguageDialog(((ManagerNewLeadActivity) getActivity()).arrLanguage);
                }
            });

            // Each open reloads posts, passing the current post label to getAllPosts, so an empty
            // label asks for the same list as the initial load. The dialog opens only when that
            // list has entries.
            llPost.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    ((ManagerNewLeadActivity) getActivity()).arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                    if (((ManagerNewLeadActivity) getActivity()).arrPostDos != null && ((ManagerNewLeadActivity) getActivity()).arrPostDos.size() > 0) {
                        showBlockPostDialog(((ManagerNewLeadActivity) getActivity()).arrPostDos, 1);
                    }
                }
            });

            tvCustomerPost.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    ((ManagerNewLeadActivity) getActivity()).arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                    if (((ManagerNewLeadActivity) getActivity()).arrPostDos != null && ((ManagerNewLeadActivity) getActivity()).arrPostDos.size() > 0) {
                        showBlockPostDialog(((ManagerNewLeadActivity) getActivity()).arrPostDos, 1);
                    }
                }
            });


            // Blocks follow the same rule as posts, using the block label and type 2 for the
            // shared dialog.
            llBlock.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    ((ManagerNewLeadActivity) getActivity()).arrBlockDos = new SalesmanDA().getAllBlocks(tvCustomerBlock.getText().toString());
                    if (((ManagerNewLeadActivity) getActivity()).arrBlockDos != null && ((ManagerNewLeadActivity) getActivity()).arrBlockDos.size() > 0) {
                        showBlockPostDialog(((ManagerNewLeadActivity) getActivity()).arrBlockDos, 2);
                    }
                }
            });

            tvCustomerBlock.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    ((ManagerNewLeadActivity) getActivity()).arrBlockDos = new SalesmanDA().getAllBlocks(tvCustomerBlock.getText().toString());
                    if (((ManagerNewLeadActivity) getActivity()).arrBlockDos != null && ((ManagerNewLeadActivity) getActivity()).arrBlockDos.size() > 0) {
                        showBlockPostDialog(((ManagerNewLeadActivity) getActivity()).arrBlockDos, 2);
                    }
                }
            });


            // Hides the keyboard and runs validate. On success it copies this page into the
            // activity's leadsDO and moves to the tractor page.
            tvNext.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                    if (validate()) {
                        LeadsDO leadsDO = ((ManagerNewLeadActivity) getActivity()).leadsDO;
                        leadsDO.customerName = "" + etCustomerName.getText().toString();
                        leadsDO.fatherName = "" + etFatherName.getText().toString();
                        leadsDO.mobileNumber = "" + ManagerNewLeadActivity.etMobileNumber.getText().toString();
                        leadsDO.wAppMobileNum = "" + etWAppMobileNum.getText().toString();
                        leadsDO.address = "" + etAddress.getText().toString();
                        leadsDO.pincode = "" + etCustomerPincode.getText().toString();
                        leadsDO.aadharNumber = "" + etAadharNumber.getText().toString();
                        leadsDO.prefLanguage = languageId;
                        // Location comes from the picked village when there is one, otherwise from
                        // the edited lead. Passing validate means mVillageId is non-zero, which
                        // only the village dialog or edit mode can cause, so one of these two
                        // branches always runs. District and tehsil ids come from the m* fields in
                        // both.
                        if (selectedVillage != null) {
                            leadsDO.stateId = mStateId;
                            leadsDO.district = selectedVillage.DistrictName + "";
                            leadsDO.districtId = mDistrictId;
                            leadsDO.tehsil = selectedVillage.TehsilName + "";
                            leadsDO.tehsilId = mThesilId;
                            leadsDO.postId = mPostId;
                            leadsDO.blockId = mBlockId;
                            leadsDO.village = selectedVillage.Name;
                            leadsDO.villageId = selectedVillage.Id;
                            leadsDO.city = selectedVillage.DistrictName + "";
                            // Post and block names are taken from the labels, which the village
                            // dialog may have overwritten. mPostId and mBlockId keep the ids from
                            // the post and block dialogs.
                            leadsDO.post = tvCustomerPost.getText().toString();
                            leadsDO.block = tvCustomerBlock.getText().toString();
                        } else if (((ManagerNewLeadActivity) getActivity()).edtleadsDO != null) {
                            leadsDO.stateId = mStateId;
                            leadsDO.district = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.city + "";
                            leadsDO.districtId = mDistrictId;
                            leadsDO.tehsil = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.tehsil + "";
                            leadsDO.tehsilId = mThesilId;
                            leadsDO.postId = mPostId;
                            leadsDO.blockId = mBlockId;
                            leadsDO.village = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.village;
                            leadsDO.villageId = mVillageId;
                            leadsDO.city = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.city + "";
                            leadsDO.post = tvCustomerPost.getText().toString();
                            leadsDO.block = tvCustomerBlock.getText().toString();
                        }
                        ((ManagerNewLeadActivity) getActivity()).pager.setCurrentItem(1);
                    }
                }
            });

            // String.matches needs the whole text to match, so "^0" only matches the text "0". A
            // first digit of 0 is wiped as soon as it is typed, while "90" is left alone. While
            // mirroring is on, each change is copied to etWAppMobileNum; emptying the mobile
            // number turns mirroring off and unlocks that field.
            etMobileNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (etMobileNumber.getText().toString().matches("^0")) {
                        etMobileNumber.setText("");
                    } else {
                        if (isCheck) {
                            etWAppMobileNum.setText(charSequence.toString());
                            if (charSequence.toString().equalsIgnoreCase("")) {
                                ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                                isCheck = false;
                                etWAppMobileNum.setEnabled(true);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The same whole-text rule applies: a pincode cannot start with 0, because a lone "0"
            // is cleared as soon as it is typed.
            etCustomerPincode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (etCustomerPincode.getText().toString().matches("^0")) {
                        etCustomerPincode.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            return view;
        }

        /**
         * The pattern alone fixes the length at 10: a first digit from 6 to 9 followed by nine
         * digits. The 10 to 13 length checks therefore never reject a string the pattern accepted.
         * "9876543210" passes; "5876543210" and a number with a country prefix fail.
         */
        public boolean isValidMobile(String phone) {
            String regex = "^[6-9]\\d{9}$";
            return phone.matches(regex) && phone.length() >= 10 && phone.length() <= 13;
        }

        /**
         * Shows the languages with row pos checked. A choice updates every isSelect flag, sets
         * languageId and pos, stores the id under LEAD_PREF_LANG so the next form preselects it,
         * and updates the label. currentLanguage takes the row's LangCode.
         */
        private void showLanguageDialog(final ArrayList<Language> arrLanguage) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_language);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
            final LanguagesAdapter adapter = new LanguagesAdapter(getActivity(), arrLanguage, pos);
            lvLanguage.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    currentLanguage = arrLanguage.get(position).LangCode;
                    pos = position;
                    for (int i = 0; i < arrLanguage.size(); i++) {
                        if (i == position) {
                            arrLanguage.get(i).isSelect = true;
                            languageId = arrLanguage.get(i).LangID;
                            preferences.saveStringInPreference(Preferences.LEAD_PREF_LANG, languageId);
                        } else {
                            arrLanguage.get(i).isSelect = false;
                        }
                    }
                    adapter.Refresh(arrLanguage);
                    tvLanguage.setText("" + arrLanguage.get(position).Language);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Back and outside taps are disabled, so the dialog closes only through llClose or a
         * choice. Picking a district clears the tehsil and village labels and ids, which belonged
         * to the old district, and reloads arrTehsilDos for the new one on the UI thread. Post and
         * block are left as they are.
         */
        public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            lvInstModel.setAdapter(new DistrictsAdapter(getActivity(), arrDistrictsDO));
            tvDialogTitle.setText(getResources().getString(R.string.text_select_district));
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    for (int i = 0; i < arrDistrictsDO.size(); i++) {
                        if (i == position) {
                            arrDistrictsDO.get(i).isSelect = true;
                            mDistrictId = arrDistrictsDO.get(i).Id;
                            mDistrictName = arrDistrictsDO.get(i).Name;
                        } else {
                            arrDistrictsDO.get(i).isSelect = false;
                        }
                    }
                    tvDistrict.setText("" + arrDistrictsDO.get(position).Name);
                    tvCustomerTehsil.setText("");
                    tvCustomerVillage.setText("");
                    mVillageId = 0;
                    mThesilId = 0;
                    ((ManagerNewLeadActivity) getActivity()).arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * One dialog serves posts when type is 1 and blocks otherwise, with a search box that
         * filters the adapter. The adapter gets this fragment as listener, whose UpdatePostsArray
         * and UpdateBlocksArray refill the activity's list in place. Because arrDistrictsDO is
         * that same list object, the row position in the click handler indexes the filtered
         * entries.
         */
        public void showBlockPostDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final int type) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
            LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
            llSearch.setVisibility(View.VISIBLE);
            if (type == 1) {
                tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_post));
                etSearch.setHint(getActivity().getResources().getString(R.string.text_search_post));
                final PostsAdapter adapter = new PostsAdapter(getActivity(), arrDistrictsDO, this);
                lvInstModel.setAdapter(adapter);
                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        adapter.getFilter().filter(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else {
                tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_block));
                etSearch.setHint(getActivity().getResources().getString(R.string.text_search_block));
                final BlocksAdapter adapter = new BlocksAdapter(getActivity(), arrDistrictsDO, this);
                lvInstModel.setAdapter(adapter);
                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        adapter.getFilter().filter(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }


            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // A post or block choice changes only the isSelect flags, the label and the chosen id
            // and name; no other location field is reset.
            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    for (int i = 0; i < arrDistrictsDO.size(); i++) {
                        if (i == position) {
                            arrDistrictsDO.get(i).isSelect = true;
                        } else {
                            arrDistrictsDO.get(i).isSelect = false;
                        }
                    }
                    if (type == 1) {
                        tvCustomerPost.setText("" + arrDistrictsDO.get(position).Name);
                        mPostId = arrDistrictsDO.get(position).Id;
                        mPostName = arrDistrictsDO.get(position).Name;
                    } else {
                        tvCustomerBlock.setText("" + arrDistrictsDO.get(position).Name);
                        mBlockId = arrDistrictsDO.get(position).Id;
                        mBlockName = arrDistrictsDO.get(position).Name;
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Refills the activity's village list in place with clear and addAll rather than assigning
         * a new list. The list object therefore stays the one the village dialog's adapter was
         * given, which its click handler reads.
         */
        @Override
        public void UpdateArray(ArrayList<VillageDO> arrVillageDOs) {
            ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.clear();
            ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.addAll(arrVillageDOs);
        }

        /**
         * Refills the block list in place for the same reason, so the list captured by the block
         * dialog sees the filtered entries.
         */
        @Override
        public void UpdateBlocksArray(ArrayList<DistrictsDO> arrDistrictsDO) {
            ((ManagerNewLeadActivity) getActivity()).arrBlockDos.clear();
            ((ManagerNewLeadActivity) getActivity()).arrBlockDos.addAll(arrDistrictsDO);
        }

        /**
         * Refills the post list in place for the same reason, so the list captured by the post
         * dialog sees the filtered entries.
         */
        @Override
        public void UpdatePostsArray(ArrayList<DistrictsDO> arrDistrictsDO) {
            ((ManagerNewLeadActivity) getActivity()).arrPostDos.clear();
            ((ManagerNewLeadActivity) getActivity()).arrPostDos.addAll(arrDistrictsDO);
        }

        /**
         * Same layout and locking as the district dialog. Picking a tehsil sets mThesilId and the
         * label and clears the village, which belonged to the old tehsil; the district is left
         * untouched.
         */
        public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            lvInstModel.setAdapter(new DistrictsAdapter(getActivity(), arrTehsilsDO));
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_tehsil));
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    for (int i = 0; i < arrTehsilsDO.size(); i++) {
                        if (i == position) {
                            arrTehsilsDO.get(i).isSelect = true;
                            mThesilId = arrTehsilsDO.get(i).Id;
                            mTehsilName = arrTehsilsDO.get(i).Name;
                        } else {
                            arrTehsilsDO.get(i).isSelect = false;
                        }
                    }

                    tvCustomerTehsil.setText("" + arrTehsilsDO.get(position).Name);
                    tvCustomerVillage.setText("");
                    mVillageId = 0;
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Loads the list for mThesilId, passing the current village label as argument, inside a
         * block posted to the UI thread. The adapter and its search watcher are attached only
         * after that load, so typing filters the newly loaded list.
         */
        public void showVillagesDialog(final String tvVillage) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
            LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
            llSearch.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_village));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ManagerNewLeadActivity) getActivity()).arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId, tvVillage);
                            final VillagesAdapter adapter = new VillagesAdapter(getActivity(), ((ManagerNewLeadActivity) getActivity()).arrVillageDOs, ManagerNewLeadCustomerFragment.this);
                            lvInstModel.setAdapter(adapter);
                            etSearch.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    adapter.getFilter().filter(charSequence.toString());
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {

                                }
                            });
                        }
                    });
                }
            }).start();

            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // A choice stores the village in selectedVillage and its id in mVillageId, then fills
            // the district, tehsil, post and block labels from it. mDistrictId, mThesilId, mPostId
            // and mBlockId are not changed here and keep the values from the earlier dialogs.
            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.size(); i++) {
                        if (i == position) {
                            ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.get(i).isSelect = true;
                            selectedVillage = ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.get(i);
                            mVillageId = selectedVillage.Id;
                        } else {
                            ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.get(i).isSelect = false;
                        }
                    }
                    tvDistrict.setText("" + selectedVillage.DistrictName);
                    tvCustomerVillage.setText("" + selectedVillage.Name);
                    tvCustomerTehsil.setText(selectedVillage.TehsilName);
                    tvCustomerPost.setText(selectedVillage.PostName);
                    tvCustomerBlock.setText(selectedVillage.BlockName);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Checks in order and stops at the first failure with an alert: mobile present, mobile at
         * least 10 characters, then district, tehsil and village chosen. After that only one
         * number goes through validatePhoneNumberNew: etWAppMobileNum when it has text, otherwise
         * the mobile number. A mobile of "98765" stops at the length check before any location
         * test.
         */
        private boolean validate() {
            if (etMobileNumber.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_MOBILE), getString(R.string.OK), "", "");
                return false;
            } else if (etMobileNumber.getText().toString().length() < 10) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.text_MobNumError), getString(R.string.OK), "", "");
                return false;
            } else if (mDistrictId==0){
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.TXT_SELECT_DISTRICT), getString(R.string.OK), "", "");
                return false;
            }
            else if (mThesilId == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.TXT_SELECT_TEHSIL), getString(R.string.OK), "", "");
                return false;
            } else if (mVillageId == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.text_plzselectvillage), getString(R.string.OK), "", "");
                return false;
            } else {
                if (!etWAppMobileNum.getText().toString().equalsIgnoreCase("")) {
                    if (!utilities.validatePhoneNumberNew(getActivity(), etWAppMobileNum.getText().toString().trim())) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_VALID_NUMBER), getString(R.string.OK), "", "");
                        return false;
                    } else
                        return true;
                } else {
                    if (!utilities.validatePhoneNumberNew(getActivity(), etMobileNumber.getText().toString().trim())) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ENTER_VALID_NUMBER), getString(R.string.OK), "", "");
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Tractor page. It collects the model, the enquiry, expected delivery and follow-up dates, the
     * salesman and the mode of sale, and derives the lead level from the gap between the enquiry
     * and delivery dates. It owns the submit button and asks for confirmation. As the Yes/No
     * listener it completes the shared leadsDO and hands it to postNewLead.
     */
    public static class ManagerNewLeadTractorFragment extends Fragment implements ModelListner, OnButtonYesClickListner, OnButtonNoClickListner {

        private LinearLayout llInstModel, llExpDelDate, llFollowUpDate, llSalesCommisionAgent, llModeOfSale, llEnquiryDate;
        /**
         * mLeadLevel stays "" until a date choice computes it. In edit mode, OnButtonYesClick then
         * keeps the edited lead's level.
         */
        private String mModelId = "", mModelName = "", mModelImage = "", mLeadLevel = "", mLeadLevelName = "";
        private TextView tvFollowUpDate, tvSalCommissionAgent, tvModeOfsale, tvEnquiryDate, tvLeadStatus;
        /**
         * calendar holds the expected delivery date and cFD the follow-up date. cED holds the
         * enquiry date shown in its picker, and enquireCalender holds the enquiry date that the
         * other two pickers use as their earliest allowed day.
         */
        private Calendar calendar, cFD, cED, enquireCalender;
        /**
         * selectedPosMode and selectedPosSales are the checked rows of the two choice dialogs; -1
         * checks no row.
         */
        private int mYear, mMonth, mDay, selectedPosMode = -1, selectedPosSales = -1;
        private Preferences preferences;
        /**
         * The chosen salesman and mode of sale. In edit mode both are built from the edited lead,
         * so OnButtonYesClick keeps them unless they are changed.
         */
        private DistrictsDO selectedModeofSaleDO, selectedSalesmanDO;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Besides binding its own views, this hands its submit row to the activity's llSubmit
            // and its model and delivery labels to the static fields. That is how the activity and
            // validate reach them.
            View view = inflater.inflate(R.layout.manage_new_lead_tractor, container, false);
            preferences = new Preferences(getActivity());
            llInstModel = (LinearLayout) view.findViewById(R.id.llInstModel);
            llExpDelDate = (LinearLayout) view.findViewById(R.id.llExpDelDate);
            llFollowUpDate = (LinearLayout) view.findViewById(R.id.llFollowUpDate);
            llSalesCommisionAgent = (LinearLayout) view.findViewById(R.id.llSalesCommisionAgent);
            llModeOfSale = (LinearLayout) view.findViewById(R.id.llModeOfSale);
            llEnquiryDate = (LinearLayout) view.findViewById(R.id.llEnquiryDate);
            ((ManagerNewLeadActivity) getActivity()).llSubmit = (LinearLayout) view.findViewById(R.id.llSubmit);
            tvIntrestedModel = (TextView) view.findViewById(R.id.tvIntrestedModel);
            tvExpectedDelDate = (TextView) view.findViewById(R.id.tvExpectedDelDate);
            tvFollowUpDate = (TextView) view.findViewById(R.id.tvFollowUpDate);
            tvSalCommissionAgent = (TextView) view.findViewById(R.id.tvSalCommissionAgent);
            tvModeOfsale = (TextView) view.findViewById(R.id.tvModeOfsale);
            tvEnquiryDate = (TextView) view.findViewById(R.id.tvEnquiryDate);
            tvLeadStatus = (TextView) view.findViewById(R.id.tvLeadStatus);

            if (((ManagerNewLeadActivity) getActivity()).edtleadsDO != null) {
                ManagerNewLeadActivity.tvIntrestedModel.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.modelName);
                ManagerNewLeadActivity.tvExpectedDelDate.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.expDeliverydate);
                tvFollowUpDate.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.followupDate);
                tvSalCommissionAgent.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.salesMan);
                tvModeOfsale.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.ModeOfSaleName);
                tvEnquiryDate.setText(((ManagerNewLeadActivity) getActivity()).edtleadsDO.leadGendate);
                // An edited lead keeps its enquiry date, because the row is disabled, unfocusable
                // and unclickable.
                llEnquiryDate.setEnabled(false);
                llEnquiryDate.setFocusable(false);
                llEnquiryDate.setClickable(false);
                // Maps the stored code to a label: "H+" and "H" give Hot, "W" gives Warm, and
                // anything else, including "", gives Cold. The colour is then chosen from the
                // label text: red for Hot, blue for Cold and yellow otherwise. The date pickers
                // use the same colour rule.
                if (((ManagerNewLeadActivity) getActivity()).edtleadsDO.leadLevel.equalsIgnoreCase("H+") ||
                        ((ManagerNewLeadActivity) getActivity()).edtleadsDO.leadLevel.equalsIgnoreCase("H")) {
                    tvLeadStatus.setText("Hot");
                } else if (((ManagerNewLeadActivity) getActivity()).edtleadsDO.leadLevel.equalsIgnoreCase("W")) {
                    tvLeadStatus.setText("Warm");
                } else {
                    tvLeadStatus.setText("Cold");
                }
                if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_red));
                } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_blue));
                } else {
                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_yellow));
                }

                mModelId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.model;
                mModelName = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.modelName;
                mModelImage = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.modelImage;

                // Flags the edited lead's model by ModelID if the background load has already
                // finished. Otherwise the list is reloaded, and flagged by name, when the model
                // dialog opens.
                if (((ManagerNewLeadActivity) getActivity()).arrInstModelDO != null) {
                    for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.size(); i++) {
                        if (mModelId.equalsIgnoreCase(((ManagerNewLeadActivity) getActivity()).arrInstModelDO.get(i).ModelID)) {
                            ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = true;
                        } else {
                            ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = false;
                        }
                    }
                }
                selectedSalesmanDO = new DistrictsDO();
                selectedSalesmanDO.Id = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.salesmanId;
                selectedSalesmanDO.Name = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.salesMan;
                selectedModeofSaleDO = new DistrictsDO();
                // ModeofSaleId is kept as a string on the lead, so StringUtils.getInt converts it
                // for the comparison with the list ids below.
                selectedModeofSaleDO.Id = StringUtils.getInt(((ManagerNewLeadActivity) getActivity()).edtleadsDO.ModeofSaleId);
                selectedModeofSaleDO.Name = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.ModeOfSaleName;
                // Finds the rows of the edited salesman and mode of sale by id, so the choice
                // dialogs open with them checked. If the lists are not loaded yet, the positions
                // stay -1.
                if (((ManagerNewLeadActivity) getActivity()).arrSalesmanDos != null && ((ManagerNewLeadActivity) getActivity()).arrSalesmanDos.size() > 0) {
                    for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrSalesmanDos.size(); i++) {
                        if (selectedSalesmanDO != null && selectedSalesmanDO.Id == ((ManagerNewLeadActivity) getActivity()).arrSalesmanDos.get(i).Id) {
                            selectedPosSales = i;
                            break;
                        }
                    }
                }
                if (((ManagerNewLeadActivity) getActivity()).arrModeofSalesDos != null && ((ManagerNewLeadActivity) getActivity()).arrModeofSalesDos.size() > 0) {
                    for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrModeofSalesDos.size(); i++) {
                        if (selectedModeofSaleDO != null && selectedModeofSaleDO.Id == ((ManagerNewLeadActivity) getActivity()).arrModeofSalesDos.get(i).Id) {
                            selectedPosMode = i;
                            break;
                        }
                    }
                }
            }


            // All date calendars start at the current moment. In edit mode they are then moved to
            // the edited lead's dates, parsed as dd-MM-yyyy.
            calendar = Calendar.getInstance();
            cFD = Calendar.getInstance();
            cED = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            enquireCalender = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            if (((ManagerNewLeadActivity) getActivity()).edtleadsDO != null) {
                // All three parses run before any setTime, so a ParseException from any of them
                // leaves all four calendars at the current moment.
                try {
                    Date folowupDate = dateFormat.parse(tvFollowUpDate.getText().toString().trim());
                    Date enquiryDate = dateFormat.parse(tvEnquiryDate.getText().toString().trim());
                    Date expDeliveryDate = dateFormat.parse(ManagerNewLeadActivity.tvExpectedDelDate.getText().toString().trim());
                    cFD = Calendar.getInstance();
                    cED = Calendar.getInstance();
                    calendar = Calendar.getInstance();
                    cFD.setTime(folowupDate);
                    cED.setTime(enquiryDate);
                    enquireCalender.setTime(enquiryDate);
                    calendar.setTime(expDeliveryDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Both rows reuse this fragment's showLanguageDialog, type 1 for the salesman list and
            // type 2 for modes of sale, and write the choice into the given label.
            llSalesCommisionAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageDialog(((ManagerNewLeadActivity) getActivity()).arrSalesmanDos, tvSalCommissionAgent, 1);
                }
            });

            llModeOfSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageDialog(((ManagerNewLeadActivity) getActivity()).arrModeofSalesDos, tvModeOfsale, 2);
                }
            });

            llInstModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reloads the models off the UI thread and flags the one whose ModelName
                    // matches the current label, ignoring case. The dialog is then shown on the UI
                    // thread, and only if the list has entries.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ((ManagerNewLeadActivity) getActivity()).arrInstModelDO = new SalesmanDA().getAllModels();
                            for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.size(); i++) {
                                if (tvIntrestedModel.getText().toString().equalsIgnoreCase(((ManagerNewLeadActivity) getActivity()).arrInstModelDO.get(i).ModelName)) {
                                    ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = true;
                                } else {
                                    ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = false;
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (((ManagerNewLeadActivity) getActivity()).arrInstModelDO != null && ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.size() > 0) {
                                        showInstModelDialog(((ManagerNewLeadActivity) getActivity()).arrInstModelDO);
                                    }
                                }
                            });

                        }
                    }).start();

                }
            });

            llExpDelDate.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {

                    // Switches the locale to English before the picker opens. The saved language
                    // from LANG_SEL_ID is restored when a date is set and again when the dialog is
                    // dismissed.
                    try {

                        ((BaseActivity) getActivity()).changeLocale("en");
                        // The picker opens at the current expected delivery date, or today. It
                        // cannot go before the enquiry date held in enquireCalender.
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {


                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                mYear = calendar.get(Calendar.YEAR);
                                mMonth = calendar.get(Calendar.MONTH);
                                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                ManagerNewLeadActivity.tvExpectedDelDate.setText(dateFormat.format(calendar.getTime()));
                                // A new delivery date invalidates the follow-up date, so that
                                // label is cleared and cFD reset to today. The follow-up picker
                                // then caps its range at this delivery date.
                                tvFollowUpDate.setText("");
                                cFD = Calendar.getInstance();
                                // The lead level follows the day count from
                                // CalendarUtils.diffOfTwoDate: up to 10 gives Hot, 11 to 999 is
                                // looked up with getLeadLevel, and 1000 or more gives Cold. A
                                // count of 5 is Hot, 45 uses whatever getLeadLevel returns for 45,
                                // and 1200 is Cold.
                                int days = CalendarUtils.diffOfTwoDate(ManagerNewLeadActivity.tvExpectedDelDate.getText().toString(), tvEnquiryDate.getText().toString());
                                if(days>10) {
                                    if (days < 1000) {
                                        FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(days);
                                        mLeadLevel = followUpDO.Code;
                                        mLeadLevelName = followUpDO.Name;
                                    } else {
                                        mLeadLevel = "C";
                                        mLeadLevelName = "Cold";
                                    }
                                }
                                else {
                                    mLeadLevel = "H";
                                    mLeadLevelName = "Hot";
                                }
                                tvLeadStatus.setText(mLeadLevelName);
                                if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_red));
                                } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_blue));
                                } else {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_yellow));
                                }
                            }
                        }, mYear, mMonth, mDay);
                        // setMinDate takes milliseconds, so the enquiry date's time value is
                        // passed straight through.
                        Date date = enquireCalender.getTime();
                        datePickerDialog.getDatePicker().setMinDate(date.getTime());
                        datePickerDialog.setTitle("");
                        datePickerDialog.show();
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Follow-up needs an expected delivery date first. Its picker opens at cFD, starts at
            // the enquiry date and ends one hour after the delivery calendar's time (60 * 60 *
            // 1000 = 3,600,000 ms), so the delivery day itself can be picked.
            llFollowUpDate.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    if (!ManagerNewLeadActivity.tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                        try {
                            ((BaseActivity) getActivity()).changeLocale("en");
                            mYear = cFD.get(Calendar.YEAR);
                            mMonth = cFD.get(Calendar.MONTH);
                            mDay = cFD.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                    cFD.set(Calendar.YEAR, year);
                                    cFD.set(Calendar.MONTH, month);
                                    cFD.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // getBelowExpDate re-checks the picked day against the
                                    // delivery date. A later day instead clears the label,
                                    // restores its hint and shows an alert.
                                    if (getBelowExpDate(year, month, dayOfMonth))
                                        tvFollowUpDate.setText(sdf.format(cFD.getTime()));
                                    else {

                                        tvFollowUpDate.setText("");
                                        tvFollowUpDate.setHint(R.string.text_followup_date);
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Follow Up Date should be less than Expected Delivery Date" , getString(R.string.OK), "", "");

                                    }
                                }
                            }, mYear, mMonth, mDay);


                            Date date1 = enquireCalender.getTime();
                            datePickerDialog.getDatePicker().setMinDate(date1.getTime());
                            datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime() + 60 * 60 * 1000);
                            datePickerDialog.setTitle("");
                            datePickerDialog.show();
                            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Please select Expected Delivery Date first ", getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            });

            ((ManagerNewLeadActivity) getActivity()).llSubmit.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {
                    // Submit is disabled before the confirmation appears, so it cannot be pressed
                    // twice while a save is pending. This fragment is both the Yes and the No
                    // listener, and "LeadSave" tells OnButtonYesClick what to do.
                    if (validate()) {
                        ((ManagerNewLeadActivity) getActivity()).llSubmit.setClickable(false);
                        ((ManagerNewLeadActivity) getActivity()).llSubmit.setEnabled(false);
                        ((BaseActivity) getActivity()).showCustomOverrideDialog(getActivity(), getResources().getString(R.string.text_Alert), "Are You Sure you want to submit ? ", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "LeadSave", ManagerNewLeadTractorFragment.this, ManagerNewLeadTractorFragment.this);
                    }
                }
            });

            // The enquiry date can be any day up to the moment of the click, because the maximum
            // is set from a calendar created inside this handler.
            llEnquiryDate.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View view) {

                    try {
                        ((BaseActivity) getActivity()).changeLocale("en");
                        final Calendar calendar1 = Calendar.getInstance();
                        mYear = cED.get(Calendar.YEAR);
                        mMonth = cED.get(Calendar.MONTH);
                        mDay = cED.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                cED.set(Calendar.YEAR, year);
                                cED.set(Calendar.MONTH, month);
                                cED.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // enquireCalender is moved as well, so the delivery and follow-up
                                // pickers use the new enquiry date as their earliest day.
                                enquireCalender.set(Calendar.YEAR, year);
                                enquireCalender.set(Calendar.MONTH, month);
                                enquireCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // The level is computed here with the enquiry date first and the
                                // delivery label second, the reverse order of the delivery-date
                                // handler. It runs before that label is cleared below, so it uses
                                // the delivery date chosen earlier, or "". The same 10-day and
                                // 1000-day thresholds apply.
                                int days = CalendarUtils.diffOfTwoDate(sdf.format(cED.getTime()), ManagerNewLeadActivity.tvExpectedDelDate.getText().toString());
                                if(days>10) {
                                    if (days < 1000) {
                                        FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(days);
                                        mLeadLevel = followUpDO.Code;
                                        mLeadLevelName = followUpDO.Name;
                                    } else {
                                        mLeadLevel = "C";
                                        mLeadLevelName = "Cold";
                                    }
                                }
                                else {
                                    mLeadLevel = "H";
                                    mLeadLevelName = "Hot";
                                }
                                tvLeadStatus.setText(mLeadLevelName);
                                if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_red));
                                } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_blue));
                                } else {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_yellow));
                                }
                                // Changing the enquiry date clears the delivery date and resets
                                // calendar to now. The delivery date must then be picked again,
                                // and validate fails until it is.
                                tvEnquiryDate.setText(sdf.format(cED.getTime()));
                                ManagerNewLeadActivity.tvExpectedDelDate.setText("");
                                calendar = Calendar.getInstance();
                            }
                        }, mYear, mMonth, mDay);
                        Date date = enquireCalender.getTime();
                        datePickerDialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis());
                        datePickerDialog.setTitle("");
                        datePickerDialog.show();
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            return view;
        }

        /**
         * Shows models with a search box. The adapter gets this fragment as ModelListner, whose
         * UpdateModelArray refills the activity's list in place; since arrInstModelDO is that
         * list, row positions in the click handler index the filtered entries. A choice sets the
         * model id, name and image and updates the label.
         */
        public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModelDO) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
            ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
            etSearch.setHint(getActivity().getResources().getString(R.string.text_search_model));
            llSearch.setVisibility(View.VISIBLE);
            final InstModelAdapter adapter = new InstModelAdapter(getActivity(), arrInstModelDO, ManagerNewLeadTractorFragment.this);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    adapter.getFilter().filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    for (int i = 0; i < arrInstModelDO.size(); i++) {
                        if (i == position) {
                            arrInstModelDO.get(i).isSelect = true;
                            mModelId = arrInstModelDO.get(i).ModelID;
                            mModelName = arrInstModelDO.get(i).ModelName;
                            mModelImage = arrInstModelDO.get(i).Image;
                        } else {
                            arrInstModelDO.get(i).isSelect = false;
                        }
                    }

                    tvIntrestedModel.setText("" + arrInstModelDO.get(position).ModelName);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Shared dialog for the salesman list (type 1) and the mode-of-sale list (type 2). The row
         * from selectedPosSales or selectedPosMode is checked when it opens. A choice stores both
         * the row index and the DistrictsDO and writes its Name into tvTextView.
         */
        public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_language);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(dialog.getWindow().getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(mLayoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            if (type == 1) {
                lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDistrictsDOs, selectedPosSales));
            } else {
                lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDistrictsDOs, selectedPosMode));
            }
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            switch (type) {
                case 1:
                    tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_salesman_delivery_agent));
                    break;
                case 2:
                    tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_mode_of_sale));
                    break;
            }

            lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    switch (type) {
                        case 1:
                            selectedPosSales = position;
                            selectedSalesmanDO = arrDistrictsDOs.get(position);
                            break;
                        case 2:
                            selectedPosMode = position;
                            selectedModeofSaleDO = arrDistrictsDOs.get(position);
                            break;
                    }
                    tvTextView.setText("" + arrDistrictsDOs.get(position).Name);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * List adapter with a single checked row fixed at construction; -1, or any position
         * outside the list, checks none.
         */
        class DialogAdapter extends BaseAdapter {

            private ArrayList<DistrictsDO> arrDistrictsDOs;
            private Context mContext;
            private LayoutInflater inflater;
            private ViewHolder holder;
            private int selectedPos;

            public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, int pos) {
                this.arrDistrictsDOs = arrDistrictsDOs;
                this.mContext = context;
                this.selectedPos = pos;
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                return arrDistrictsDOs.size();
            }

            @Override
            public Object getItem(int position) {
                return arrDistrictsDOs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new row inflates listitem_language and caches its two views in a ViewHolder
                // tag; a recycled row takes them from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                    holder = new ViewHolder();
                    holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                    holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Every row is set to check or uncheck, because recycled rows keep the image of
                // their previous position.
                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
                try {
                    holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
                } catch (Exception e) {

                }
                return convertView;
            }

            /**
             * Refresh swaps the list and redraws; the checked position stays the one passed to the
             * constructor.
             */
            public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
                this.arrDistrictsDOs = arrDistrictsDOs;
                notifyDataSetChanged();
            }

            public class ViewHolder {
                ImageView ivSelect;
                TextView tvLanguageName;
            }
        }

        /**
         * Stops at the first empty field with an alert, in this order: model, enquiry date,
         * expected delivery date, follow-up date, salesman. Mode of sale is not required.
         */
        private boolean validate() {
            if (ManagerNewLeadActivity.tvIntrestedModel.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Tractor Model", getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvEnquiryDate.getText().toString().trim())) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_ENQUIRY_DATE), getString(R.string.OK), "", "");
                return false;
            } else if (ManagerNewLeadActivity.tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Expected Delivery Date", getString(R.string.OK), "", "");
                return false;
            } else if (tvFollowUpDate.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Followup Date", getString(R.string.OK), "", "");
                return false;
            } else if (tvSalCommissionAgent.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Salesman/Commission agent", getString(R.string.OK), "", "");
                return false;
            } else {
                return true;
            }
        }

        // True when the given follow-up date is not after the expected delivery date
        public boolean getBelowExpDate(int year, int month, int day) {
            // calendar1 keeps the current time of day while calendar keeps the delivery calendar's
            // time, so two calendars on the same day can still differ by hours. The field-by-field
            // same-day test covers that case; otherwise the follow-up counts only if the delivery
            // instant is not before it. A follow-up one day after delivery returns false.
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.YEAR, year);
            calendar1.set(Calendar.MONTH, month);
            calendar1.set(Calendar.DAY_OF_MONTH, day);
            Date expdate = calendar1.getTime();
            Date today = calendar.getTime();
            return (today.getYear() == expdate.getYear() && today.getMonth() == expdate.getMonth() && today.getDate() == expdate.getDate()) || !today.before(expdate);
        }

        /**
         * Refills the activity's model list in place, so the list the model dialog was opened with
         * shows the new entries.
         */
        @Override
        public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO) {
            ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.clear();
            ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.addAll(arrInstModelDO);
        }

        /**
         * This overload takes no action; only the one-argument version changes the list.
         */
        @Override
        public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO, int postion) {

        }

        /**
         * Declining the confirmation leaves the lead unsaved and makes submit usable again.
         */
        @Override
        public void OnButtonNoClick(String action) {
            ((ManagerNewLeadActivity) getActivity()).llSubmit.setClickable(true);
            ((ManagerNewLeadActivity) getActivity()).llSubmit.setEnabled(true);
        }

        /**
         * Handles only the "LeadSave" action. It shows the saving loader, completes leadsDO from
         * this page and calls postNewLead, which then manages the loader and the button state.
         */
        @Override
        public void OnButtonYesClick(String action) {
            if (action.equalsIgnoreCase("LeadSave")) {
                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_NEW_LEAD));
                LeadsDO leadsDO = ((ManagerNewLeadActivity) getActivity()).leadsDO;
                leadsDO.model = mModelId;
                leadsDO.modelImage = mModelImage;
                leadsDO.modelName = mModelName;
                leadsDO.expDeliverydate = ManagerNewLeadActivity.tvExpectedDelDate.getText().toString();
                leadsDO.followupDate = tvFollowUpDate.getText().toString();
                // The salesman defaults to the logged-in user from CONTEXT_ID and USER_NAME, and
                // is replaced by the dialog choice when one exists.
                leadsDO.salesmanId = preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);
                leadsDO.salesMan = preferences.getStringFromPreference(Preferences.USER_NAME, "");
                if (selectedSalesmanDO != null) {
                    leadsDO.salesmanId = selectedSalesmanDO.Id;
                    leadsDO.salesMan = selectedSalesmanDO.Name;
                }
                if (selectedModeofSaleDO != null) {
                    leadsDO.ModeofSaleId = "" + selectedModeofSaleDO.Id;
                    leadsDO.ModeOfSaleName = "" + selectedModeofSaleDO.Name;
                }
                leadsDO.leadGendate = tvEnquiryDate.getText().toString();
                leadsDO.leadLevel = mLeadLevel;
                leadsDO.syncId = CalendarUtils.getCurrentTimeStamp();
                // isAssigned is "Y" when the lead goes to someone other than the user. With
                // CONTEXT_ID 12 and a chosen salesman with Id 15 it is "Y" and assignedBy gets
                // ROLE_NAME; choosing Id 12 gives "N". This is decided before the edit-mode block
                // below may set salesmanId again.
                if (leadsDO.salesmanId != preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0)) {
                    leadsDO.isAssigned = "Y";
                    leadsDO.assignedBy = preferences.getStringFromPreference(Preferences.ROLE_NAME, "");
                } else {
                    leadsDO.isAssigned = "N";
                }
                // In edit mode the lead keeps the edited lead's propId, and its syncId replaces
                // the new timestamp. An unchanged level (mLeadLevel still "") and an unchosen
                // salesman or mode fall back to the edited lead's values.
                if (((ManagerNewLeadActivity) getActivity()).edtleadsDO != null) {
                    leadsDO.propId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.propId;
                    if (leadsDO.leadLevel.equalsIgnoreCase("")) {
                        leadsDO.leadLevel = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.leadLevel;
                    }
                    if (selectedSalesmanDO != null) {
                        leadsDO.salesmanId = selectedSalesmanDO.Id;
                        leadsDO.salesMan = selectedSalesmanDO.Name;
                    } else {
                        leadsDO.salesmanId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.salesmanId;
                        leadsDO.salesMan = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.salesMan;
                    }
                    if (selectedModeofSaleDO != null) {
                        leadsDO.ModeofSaleId = "" + selectedModeofSaleDO.Id;
                        leadsDO.ModeOfSaleName = "" + selectedModeofSaleDO.Name;
                    } else {
                        leadsDO.ModeofSaleId = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.ModeofSaleId;
                        leadsDO.ModeOfSaleName = ((ManagerNewLeadActivity) getActivity()).edtleadsDO.ModeOfSaleName;
                    }
                    leadsDO.syncId= ((ManagerNewLeadActivity) getActivity()).edtleadsDO.syncId;
                }
                // An empty follow-up date is replaced by the date CalendarUtils.addDays builds
                // from the day count that getFirstFollowUpdates returns for the lead level.
                if (leadsDO.followupDate.equalsIgnoreCase("")) {
                    leadsDO.followupDate = CalendarUtils.addDays(new SalesmanDA().getFirstFollowUpdates(leadsDO.leadLevel));
                }
                ((ManagerNewLeadActivity) getActivity()).postNewLead(leadsDO);
            }
        }
    }

    /**
     * System back follows the same rule as llBack: go to the previous page, or on the first page
     * show the exit prompt, here with localized Yes and No.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            showCustomDialog(ManagerNewLeadActivity.this, getResources().getString(R.string.text_Alert), "Do you want to close the Lead Form", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
        }
    }

    /**
     * Handles only the WS_NEW_PROSPECT reply; other methods are ignored. After any outcome of that
     * reply the loader is hidden and submit is enabled again.
     */
    @Override
    public void dataRetreived(Response response) {


        switch (response.method) {

            case WS_NEW_PROSPECT: {
                if (!response.isError) {
                    hideloader();
                    // On success response.data carries the prospect list. A first entry with
                    // PropId above 0 means the server accepted the lead; 0 or less means it was
                    // refused, and its Message explains why.
                    arrProspectDOs = (ArrayList<ProspectDO>) response.data;
                    if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
                        if (arrProspectDOs.get(0).PropId > 0) {
                            // Only a new lead has its local row updated with the server result. An
                            // edited lead already had its row updated in postNewLead.
                            if (edtleadsDO == null) new SalesmanDA().updateProspectWithTimeStamp(arrProspectDOs);
                            showCustomDialog(this, "Success", "Lead saved successfully", getString(R.string.OK), "", "ManagerNewLead");
                        } else {
                            // A refused lead is removed from the device by phone number and
                            // PropId, so it is not kept offline.
                            new SalesmanDA().deleteProspect(arrProspectDOs.get(0).PhNum, arrProspectDOs.get(0).PropId);
                            showCustomDialog(this, getResources().getString(R.string.text_Alert), arrProspectDOs.get(0).Message, getString(R.string.OK), "", "");
                        }
                    } else {
                        // A null or empty list is treated as not saved on the server, while the
                        // local copy from postNewLead remains.
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), "Unable to save to server. Lead saved offline.", getString(R.string.OK), "", "ManagerNewLeadError");
                    }
                } else {
                    hideloader();
                    // On error response.data holds the message string, which is placed before the
                    // offline notice.
                    String error = (String) response.data;
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), error + " while saving to server. Lead saved offline.", getString(R.string.OK), "", "ManagerNewLeadError");
                }
                llSubmit.setClickable(true);
                llSubmit.setEnabled(true);
                break;
            }
            default:
                break;
        }
    }
}
