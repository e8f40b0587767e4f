/*
 * Runs a two-page form that creates or edits a machinery lead and sends it, with the device's GPS
 * position, to the server through CommonBL. The first pager page collects customer and location
 * details, and the second collects model, dates, salesman and mode of sale. Both pages are static
 * nested fragments that reach the host through getActivity() casts and share its leadsDO record,
 * its edtleadsDO edit source and its SalesmanDA lookup lists. The customer page copies its fields
 * into leadsDO and advances the pager. The machinery page confirms, fills the rest and calls
 * addNewCustomer, whose reply returns through dataRetreived.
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
import com.velmera.swaraj.cdms.utils.NetworkUtility;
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
import java.util.regex.Pattern;

/**
 * Host activity for the lead form. CommonBL is built with this activity as its DataListener, so
 * server replies to the save request come back through dataRetreived on this same instance.
 */
public class AddFMLeadActivity extends BaseActivity implements DataListener {

    /**
     * The one record both pages write into. The customer page fills identity and location fields
     * when Next is tapped, the machinery page fills the remaining fields on confirmation, and the
     * object is then passed to addNewCustomer. Because the same instance is reused, a second
     * submit after a failed save sends whatever each page last wrote.
     */
    public LeadsDO leadsDO = new LeadsDO();

    /**
     * This view is not inflated here. The machinery fragment assigns it from its own layout in
     * onCreateView, and addNewCustomer and dataRetreived re-enable it, so those paths rely on that
     * fragment's view having been created.
     */
    private LinearLayout llSubmit;

    /**
     * Holds the parsed server reply for the save request; dataRetreived reads only its first
     * element.
     */
    private ArrayList<ProspectDO> arrProspectDOs;

    /**
     * These fields are static and are assigned by the machinery fragment. They hold the views from
     * the most recently created machinery page, which lets code outside that fragment instance
     * reach the same widgets.
     */
    public static TextView tvExpectedDelDate, tvIntrestedModel;
    /**
     * Static and assigned by the customer fragment's onCreateView. The customer page's watchers
     * and validation read the mobile number through this field.
     */
    public static EditText etMobileNumber;

    /**
     * The inflated followups layout that carries the tab strip and pager; it is attached to
     * llBaseMiddle as the last step of initialize.
     */
    private LinearLayout llManagerNewLead;
    private TabLayout tabs;
    /**
     * Public so the customer fragment can move to the machinery page with setCurrentItem(1) after
     * its validation passes.
     */
    public CustomViewPager pager;
    private TabsPagerAdapter adapter;

    private CommonBL commonBL;

    /**
     * Non-null only when the launching intent carries an "object" extra. Both pages treat a
     * non-null value as edit mode: they prefill from it, and the machinery page reuses its propId
     * and syncId on save.
     */
    public LeadsDO edtleadsDO;
    public ArrayList<Language> arrLanguage;
    /**
     * Lookup lists shared with both pages. arrSalesmanDos and arrModeofSalesDos are filled only by
     * the background thread in initialize, so they can still be null when the machinery page
     * prefills, which is why that prefill null-checks them. The customer page reloads districts,
     * posts, blocks and tehsils itself.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs, arrTehsilDos, arrPostDos, arrBlockDos, arrSalesmanDos, arrModeofSalesDos;
    public ArrayList<VillageDO> arrVillageDOs;
    public ArrayList<InstModelDO> arrInstModelDO;

    /**
     * Builds the screen in this order: header setup, pager and tabs, back handlers, lookup
     * loading, location start-up, edit-mode data, then attaching the content. Setting up the pager
     * creates both fragments, and it happens before the edit-mode lists are loaded further down.
     * The prefill therefore only sees those lists if the fragment views are built after this
     * method returns.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        // The title uses the same "object" extra test that later decides edit mode, so the heading
        // and the prefill behaviour stay consistent.
        if (getIntent().hasExtra("object"))
            tvBaseArrowTitle.setText(getResources().getString(R.string.FM_EDIT_LEAD));
        else
            tvBaseArrowTitle.setText(getResources().getString(R.string.FM_NEW_LEAD));

        ivNotificationArrow.setVisibility(View.GONE);

        llArrowBadge.setVisibility(View.GONE);
        // The layout is inflated with a null parent and only added to llBaseMiddle at the end of
        // this method.
        llManagerNewLead = (LinearLayout) inflater.inflate(R.layout.activity_followups, null);

        tabs = llManagerNewLead.findViewById(R.id.tabs);
        pager = llManagerNewLead.findViewById(R.id.pager);
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        commonBL = new CommonBL(AddFMLeadActivity.this, this);

        setupViewPager(pager);
        tabs.setupWithViewPager(pager);
        // Swiping is disabled, so pages change only through the customer page's Next button and
        // the back handlers below.
        pager.setPagingEnabled(false);
        setDrawerEnabled(false);

        // The first child of a TabLayout is the strip that holds one view per tab. Giving each tab
        // view a touch listener that returns true consumes every touch, so tapping a tab title
        // cannot jump past the customer page's validation.
        LinearLayout vg = (LinearLayout) tabs.getChildAt(0);//access child linear layout
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The back-arrow icon was hidden earlier in this method, so this handler only matters if
        // the icon is shown again. It steps back one page, and on the first page it finishes the
        // activity without asking.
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
        // The header back button steps back one page. On the first page it asks for confirmation
        // with the tag "ManagerNewLeadExit", which the base activity's dialog handling receives.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                } else {
                    showCustomDialog(AddFMLeadActivity.this, getResources().getString(R.string.text_Alert),
                            "Do you want to close the Lead Form", "Yes", "No", "ManagerNewLeadExit");
                }
            }
        });

        // Loads four lookup lists off the main thread. Nothing waits for this thread, so each
        // field is assigned whenever its query finishes; until then code that reads arrSalesmanDos
        // or arrModeofSalesDos can see null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrSalesmanDos = new SalesmanDA().getAllSalesmans();
                arrModeofSalesDos = new SalesmanDA().getAllFinaceModesofSales();
            }
        }).start();

        // Starts the GPS tracker only when location services are on. On API 23 and above the
        // fine-location permission must already be granted, otherwise verifyLocationPermissions
        // asks for it. On older APIs the install-time permission is enough. On the
        // permission-request and popup branches gps stays unset, and addNewCustomer then refuses
        // to send.
        if (isLocationEnabled(this)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(this);
                    gps.connectGoogleApiClient();

                } else {
                    verifyLocationPermissions(this);
                }
            } else {
                gps = new GPSTrackerService(this);
                gps.connectGoogleApiClient();
            }
        } else {
            showGpsPopup();
        }

        // Edit mode: the lead comes from the intent extras. The tehsil and village lists for the
        // stored district and tehsil are queried synchronously here, so the customer page's tehsil
        // picker works without re-picking the district.
        if (getIntent().hasExtra("object")) {
            edtleadsDO = (LeadsDO) getIntent().getExtras().getSerializable("object");
            // Languages and models are also loaded here, so the pages' edit-mode prefill never
            // reads them before they exist.
            arrLanguage = new SalesmanDA().getAllLanguages();
            arrInstModelDO = new SalesmanDA().getAllModels();
            arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(edtleadsDO.districtId);
            arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(edtleadsDO.tehsilId);
        }

        // Hides any loader the base activity may be showing before the form is attached.
        hideloader();
        llBaseMiddle.addView(llManagerNewLead);
    }

    /**
     * The order of addFragment calls fixes the page indexes: 0 is customer details and 1 is
     * machinery details, which the Next button relies on. ViewPager treats an offscreen limit
     * below 1 as 1, so with two pages both fragments are created together, and the machinery
     * page's llSubmit and static views exist before that page is shown.
     */
    public void setupViewPager(ViewPager viewpager) {
        adapter.addFragment(new ManagerNewLeadCustomerFragment(), getResources().getString(R.string.text_customer_details));
        adapter.addFragment(new ManagerNewLeadFMFragment(), getResources().getString(R.string.TITLE_MACHINERY_DETAILS));
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(0);
    }

    /**
     * Sends the lead only when a network connection is reported. On the no-network branch the
     * loader is hidden and an alert is shown. Dealer, company and user ids come from preferences
     * with 0 as the default when missing.
     */
    public void addNewCustomer(LeadsDO leadsDO) {
        if (NetworkUtility.isNetworkConnectionAvailable(AddFMLeadActivity.this)) {
            // A request is sent when the GPS service exists and already has a fix. Otherwise the
            // loader is hidden, submit is re-enabled and a message is shown.
            if (gps != null && GPSTrackerService.getLatLng() != null) {
                // Latitude and longitude are turned into strings by concatenation; for example, a
                // latitude of 28.5 becomes "28.5". The reply arrives later in dataRetreived, which
                // handles only the WS_SAVE_MACHINERY_CUSTOMER result.
                commonBL.newFMProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        GPSTrackerService.getLatLng().latitude + "", GPSTrackerService.getLatLng().longitude + "");
            } else {
                hideloader();
                llSubmit.setClickable(true);
                llSubmit.setEnabled(true);
                showCustomDialog(this, getResources().getString(R.string.text_Alert), "Location is not available, please try again",
                        getResources().getString(R.string.text_Ok), "", "");
            }
        } else {
            hideloader();
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_IntEnable),
                    getResources().getString(R.string.text_Ok), "", "");
        }
    }

    /**
     * Pager adapter backed by two parallel lists. Index i holds both the fragment and its tab
     * title, so addFragment must be called for every page before the adapter is given to the
     * pager, and the two lists must stay the same length.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one. The fragments added in
            // setupViewPager are therefore the ones the pager shows.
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

        /**
         * Builds a tab view from custom_tabview that shows the title at the given position; it
         * indexes the title list, so position must be below getCount().
         */
        public View getTabView(int position) {
            View tab = LayoutInflater.from(AddFMLeadActivity.this).inflate(R.layout.custom_tabview, null);
            TextView txt_name = tab.findViewById(R.id.tab);
            txt_name.setText(mFragmentTitleList.get(position));
            return tab;
        }
    }

    /**
     * Machinery-details page. It picks the model, expected delivery, follow-up and enquiry dates,
     * salesman and mode of sale, derives a lead level from the dates, and on confirmed submit
     * writes these into the activity's leadsDO. It implements the model adapter's callback and the
     * yes/no callbacks of the confirmation dialog.
     */
    public static class ManagerNewLeadFMFragment extends Fragment implements ModelListner, OnButtonYesClickListner, OnButtonNoClickListner {

        private LinearLayout llInstModel, llExpDelDate, llFollowUpDate, llSalesCommisionAgent, llModeOfSale,
                llEnquiryDate;
        /**
         * tvLeadStatus shows the level label, such as "Hot", and its background colour is set from
         * that label each time the level changes.
         */
        private TextView tvFollowUpDate, tvSalCommissionAgent, tvModeOfsale, tvLeadStatus, tvEnquiryDate;
        /**
         * mLeadLevel stays empty until a delivery or enquiry date is picked in this session. In
         * edit mode an empty value makes the submit fall back to the stored level.
         */
        private String mModelId = "", mModelName = "", mModelImage = "", mLeadLevel = "", mLeadLevelName = "";
        /**
         * Scratch values that seed each DatePickerDialog; every picker reloads them from its own
         * calendar before opening.
         */
        private int mYear, mMonth, mDay;
        /**
         * calendar tracks the expected delivery date, cFD the follow-up date and cED the enquiry
         * date. enquireCalender also tracks the enquiry date and supplies the minimum date for the
         * delivery and follow-up pickers.
         */
        private Calendar calendar, cFD, cED, enquireCalender;
        /**
         * Selections from the salesman and mode-of-sale dialogs. In edit mode both are pre-built
         * from the stored lead, so submitting without reopening the dialogs keeps the stored
         * values.
         */
        private DistrictsDO selectedSalesmanDO, selectedModeofSaleDO;
        /**
         * List positions shown as checked in DialogAdapter; -1 means no row is checked.
         */
        private int selectedPosSales = -1, selectedPosMode = -1;
        private Preferences preferences;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.manage_new_lead_machinery, container, false);

            preferences = new Preferences(getActivity());
            llInstModel = view.findViewById(R.id.llInstModel);
            llExpDelDate = view.findViewById(R.id.llExpDelDate);
            llFollowUpDate = view.findViewById(R.id.llFollowUpDate);
            llSalesCommisionAgent = view.findViewById(R.id.llSalesCommisionAgent);
            llModeOfSale = view.findViewById(R.id.llModeOfSale);
            llEnquiryDate = view.findViewById(R.id.llEnquiryDate);
            ((AddFMLeadActivity) getActivity()).llSubmit = view.findViewById(R.id.llSubmit);

            tvIntrestedModel = view.findViewById(R.id.tvIntrestedModel);
            tvExpectedDelDate = view.findViewById(R.id.tvExpectedDelDate);
            tvFollowUpDate = view.findViewById(R.id.tvFollowUpDate);
            tvSalCommissionAgent = view.findViewById(R.id.tvSalCommissionAgent);
            tvModeOfsale = view.findViewById(R.id.tvModeOfsale);
            tvEnquiryDate = view.findViewById(R.id.tvEnquiryDate);
            tvLeadStatus = view.findViewById(R.id.tvLeadStatus);

            // Edit-mode prefill from the activity's edtleadsDO. The dates are shown as stored text
            // and are parsed into the calendars further down.
            if (((AddFMLeadActivity) getActivity()).edtleadsDO != null) {
                tvIntrestedModel.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.modelName);
                tvExpectedDelDate.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.expDeliverydate);
                tvFollowUpDate.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.followupDate);
                tvSalCommissionAgent.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.salesMan);
                tvModeOfsale.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.ModeOfSaleName);
                tvEnquiryDate.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.leadGendate);
                // Maps stored level codes to labels: "H+" to Hot+, "H" to Hot, "W" to Warm, and
                // any other value, including an empty one, to Cold. leadLevel must be non-null
                // here, because equalsIgnoreCase is called on it.
                if (((AddFMLeadActivity) getActivity()).edtleadsDO.leadLevel.equalsIgnoreCase("H+")) {
                    tvLeadStatus.setText("Hot+");
                } else if (((AddFMLeadActivity) getActivity()).edtleadsDO.leadLevel.equalsIgnoreCase("H")) {
                    tvLeadStatus.setText("Hot");
                } else if (((AddFMLeadActivity) getActivity()).edtleadsDO.leadLevel.equalsIgnoreCase("W")) {
                    tvLeadStatus.setText("Warm");
                } else {
                    tvLeadStatus.setText("Cold");
                }
                // Colours by label: Hot is pink and Cold is blue, and every other label falls to
                // yellow. For example, "Hot+" does not equal "Hot" ignoring case, so it gets
                // yellow.
                if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_pink));
                } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_blue));
                } else {
                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_yellow));
                }

                mModelId = ((AddFMLeadActivity) getActivity()).edtleadsDO.model;
                mModelName = ((AddFMLeadActivity) getActivity()).edtleadsDO.modelName;
                mModelImage = ((AddFMLeadActivity) getActivity()).edtleadsDO.modelImage;
                // Marks the stored model as selected so the model list shows it checked. This loop
                // reads arrInstModelDO as loaded by the activity.
                for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrInstModelDO.size(); i++) {
                    if (mModelId.equalsIgnoreCase(((AddFMLeadActivity) getActivity()).arrInstModelDO.get(i).ModelID)) {
                        ((AddFMLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = true;
                    } else {
                        ((AddFMLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = false;
                    }
                }
                // The stored salesman is rebuilt as a DistrictsDO so the submit path can treat it
                // the same way as a salesman picked from the dialog.
                selectedSalesmanDO = new DistrictsDO();
                selectedSalesmanDO.Id = ((AddFMLeadActivity) getActivity()).edtleadsDO.salesmanId;
                selectedSalesmanDO.Name = ((AddFMLeadActivity) getActivity()).edtleadsDO.salesMan;

                // The stored mode-of-sale id is a string on the lead and an int on DistrictsDO, so
                // it is converted with StringUtils.getInt.
                selectedModeofSaleDO = new DistrictsDO();
                selectedModeofSaleDO.Id = StringUtils.getInt(((AddFMLeadActivity) getActivity()).edtleadsDO.ModeofSaleId);
                selectedModeofSaleDO.Name = ((AddFMLeadActivity) getActivity()).edtleadsDO.ModeOfSaleName;

                // Finds the stored salesman's index so its row shows as checked when the dialog
                // opens. If the background load in initialize has not finished or the id is not in
                // the list, selectedPosSales stays -1. The mode-of-sale search below works the
                // same way.
                if (((AddFMLeadActivity) getActivity()).arrSalesmanDos != null && ((AddFMLeadActivity) getActivity()).arrSalesmanDos.size() > 0) {
                    for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrSalesmanDos.size(); i++) {
                        if (selectedSalesmanDO != null && selectedSalesmanDO.Id == ((AddFMLeadActivity) getActivity()).arrSalesmanDos.get(i).Id) {
                            selectedPosSales = i;
                            break;
                        }
                    }
                }
                if (((AddFMLeadActivity) getActivity()).arrModeofSalesDos != null && ((AddFMLeadActivity) getActivity()).arrModeofSalesDos.size() > 0) {
                    for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrModeofSalesDos.size(); i++) {
                        if (selectedModeofSaleDO != null && selectedModeofSaleDO.Id == ((AddFMLeadActivity) getActivity()).arrModeofSalesDos.get(i).Id) {
                            selectedPosMode = i;
                            break;
                        }
                    }
                }

            }

            // All calendars start at the current instant, which new leads keep as the initial
            // picker dates.
            calendar = Calendar.getInstance();
            cFD = Calendar.getInstance();
            cED = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            enquireCalender = Calendar.getInstance();

            SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");

            // In edit mode the stored dd-MM-yyyy texts are parsed into the calendars. All three
            // parses run before any setTime, so if any text fails to parse, every calendar keeps
            // the current instant. cED and enquireCalender both receive the enquiry date.
            if (((AddFMLeadActivity) getActivity()).edtleadsDO != null) {
                Date newDateFollow = null, newDateEnquiry = null, newDateExpDel = null;
                try {
                    newDateFollow = spf.parse(tvFollowUpDate.getText().toString().trim());
                    newDateEnquiry = spf.parse(tvEnquiryDate.getText().toString().trim());
                    newDateExpDel = spf.parse(tvExpectedDelDate.getText().toString().trim());
                    cFD = Calendar.getInstance();
                    cED = Calendar.getInstance();
                    calendar = Calendar.getInstance();

                    cFD.setTime(newDateFollow);
                    cED.setTime(newDateEnquiry);
                    enquireCalender.setTime(newDateEnquiry);
                    calendar.setTime(newDateExpDel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Both dialogs share showLanguageDialog; the type argument decides which selection
            // field is updated: 1 for salesman, 2 for mode of sale.
            llSalesCommisionAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageDialog(((AddFMLeadActivity) getActivity()).arrSalesmanDos, tvSalCommissionAgent, 1);
                }
            });
            llModeOfSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageDialog(((AddFMLeadActivity) getActivity()).arrModeofSalesDos, tvModeOfsale, 2);
                }
            });
            // Opening the model picker reloads the FM model list on a worker thread and replaces
            // the activity's arrInstModelDO with it. Before the dialog opens, the list's selection
            // is re-marked by comparing the shown model name case-insensitively.
            llInstModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ((AddFMLeadActivity) getActivity()).arrInstModelDO = new SalesmanDA().getAllFMModels();

                            for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrInstModelDO.size(); i++) {
                                if (tvIntrestedModel.getText().toString().equalsIgnoreCase(((AddFMLeadActivity) getActivity()).arrInstModelDO.get(i).ModelName)) {
                                    ((AddFMLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = true;
                                } else {
                                    ((AddFMLeadActivity) getActivity()).arrInstModelDO.get(i).isSelect = false;
                                }
                            }

                            // The dialog must be created on the UI thread, and it is shown only
                            // when the reloaded list is non-empty.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (((AddFMLeadActivity) getActivity()).arrInstModelDO != null &&
                                            ((AddFMLeadActivity) getActivity()).arrInstModelDO.size() > 0) {
                                        showInstModelDialog(((AddFMLeadActivity) getActivity()).arrInstModelDO);
                                    }
                                }
                            });

                        }
                    }).start();
                }
            });
            // Expected-delivery picker. The locale is switched to English while the picker is
            // open. It is restored from the saved LANG_SEL_ID language when a date is set and
            // again when the dialog is dismissed, so both restores run after a successful pick.
            llExpDelDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((BaseActivity) getActivity()).changeLocale("en");

                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                // Only year, month and day are replaced, so calendar keeps its
                                // time of day. That time is midnight when the date was parsed and
                                // the current time when it was not.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                mYear = calendar.get(Calendar.YEAR);
                                mMonth = calendar.get(Calendar.MONTH);
                                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                                SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                tvExpectedDelDate.setText(spf.format(calendar.getTime()));
                                // A new delivery date clears the follow-up date and resets cFD to
                                // now, because the follow-up must not fall after the delivery date
                                // and is chosen again.
                                tvFollowUpDate.setText("");
                                cFD = Calendar.getInstance();

                                // Lead level from the day count that diffOfTwoDate returns for the
                                // delivery and enquiry texts. For example, 5 gives H/Hot and 1200
                                // gives C/Cold, while 45 looks up the code and name for that count
                                // with SalesmanDA.getLeadLevel. Only counts from 11 to 999 reach
                                // the lookup.
                                int days = CalendarUtils.diffOfTwoDate(tvExpectedDelDate.getText().toString(), tvEnquiryDate.getText().toString());
                                if(days > 10) {
                                    if(days < 1000) {
                                        FollowUpDO followUp = new SalesmanDA().getLeadLevel(days);
                                        mLeadLevel = followUp.Code;
                                        mLeadLevelName = followUp.Name;
                                    }else{
                                        mLeadLevel = "C";
                                        mLeadLevelName = "Cold";
                                    }
                                }else{
                                    mLeadLevel = "H";
                                    mLeadLevelName = "Hot";
                                }
                                tvLeadStatus.setText(mLeadLevelName);
                                if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_pink));
                                } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_blue));
                                } else {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_yellow));
                                }
                            }
                        }, mYear, mMonth, mDay);
                        Date d1 = enquireCalender.getTime();
                        // The minimum is set one second before the enquiry instant.
                        datePickerDialog.getDatePicker().setMinDate(d1.getTime() - 1000);
                        datePickerDialog.setTitle("");
                        datePickerDialog.show();
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The follow-up date can be picked only after a delivery date is set; otherwise an
            // alert is shown. The picker is bounded by the enquiry instant below and one hour past
            // the delivery instant above.
            llFollowUpDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                        try {
                            ((BaseActivity) getActivity()).changeLocale("en");

                            mYear = cFD.get(Calendar.YEAR);
                            mMonth = cFD.get(Calendar.MONTH);
                            mDay = cFD.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                    // cFD takes the picked day even when getBelowExpDate then
                                    // rejects it, so reopening the picker starts from the rejected
                                    // day.
                                    cFD.set(Calendar.YEAR, year);
                                    cFD.set(Calendar.MONTH, month);
                                    cFD.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // A follow-up day after the delivery day clears the field,
                                    // restores its hint and shows an alert. The same day or an
                                    // earlier day is accepted and shown as dd-MM-yyyy.
                                    if (getBelowExpDate(year, month, dayOfMonth)) {
                                        tvFollowUpDate.setText(spf.format(cFD.getTime()));
                                    } else {
                                        tvFollowUpDate.setText("");
                                        tvFollowUpDate.setHint(R.string.text_followup_date);
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Follow Up Date should be less than Expected Delivery Date", getString(R.string.OK), "", "");
                                    }
                                }
                            }, mYear, mMonth, mDay);
                            Date d1 = enquireCalender.getTime();
                            datePickerDialog.getDatePicker().setMinDate(d1.getTime());
                            // One hour is 60 * 60 * 1000 = 3,600,000 ms added to the delivery
                            // instant.
                            datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime() + 60 * 60 * 1000);
                            datePickerDialog.setTitle("");
                            datePickerDialog.show();
                            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                                "Please select Expected Delivery Date first ", getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            });
            ((AddFMLeadActivity) getActivity()).llSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When validation passes, submit is disabled until the user answers the
                    // confirmation. OnButtonNoClick or dataRetreived re-enables it. The "LeadSave"
                    // tag routes the Yes answer to OnButtonYesClick.
                    if (validate()) {
                        ((AddFMLeadActivity) getActivity()).llSubmit.setClickable(false);
                        ((AddFMLeadActivity) getActivity()).llSubmit.setEnabled(false);
                        ((BaseActivity) getActivity()).showCustomOverrideDialog(getActivity(), getResources().getString(R.string.text_Alert), "Are You Sure you want to submit ? ", getResources().getString(R.string.text_Yes),
                                getResources().getString(R.string.text_No), "LeadSave", ManagerNewLeadFMFragment.this, ManagerNewLeadFMFragment.this);
                    }
                }
            });
            // Enquiry-date picker. Its maximum is the local calendar created at open time, which
            // is the current instant, so an enquiry date cannot lie in the future.
            llEnquiryDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((BaseActivity) getActivity()).changeLocale("en");

                        // This local calendar hides the delivery-date field inside this handler,
                        // which is why the date-set callback below reaches the field through
                        // ManagerNewLeadFMFragment.this.
                        Calendar calendar = Calendar.getInstance();
                        mYear = cED.get(Calendar.YEAR);
                        mMonth = cED.get(Calendar.MONTH);
                        mDay = cED.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                cED.set(Calendar.YEAR, year);
                                cED.set(Calendar.MONTH, month);
                                cED.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // enquireCalender is kept equal to cED so the delivery and
                                // follow-up pickers use the new enquiry day as their minimum.
                                enquireCalender.set(Calendar.YEAR, year);
                                enquireCalender.set(Calendar.MONTH, month);
                                enquireCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // The level is computed from the new enquiry day and the delivery
                                // text as it stands now, before the delivery date is cleared a few
                                // steps later. The same thresholds apply: up to 10 is Hot, 11 to
                                // 999 uses the lookup, and 1000 or more is Cold.
                                int days = CalendarUtils.diffOfTwoDate(spf.format(cED.getTime()), tvExpectedDelDate.getText().toString());
                                if(days > 10) {
                                    if(days < 1000) {
                                        FollowUpDO followUp = new SalesmanDA().getLeadLevel(days);
                                        mLeadLevel = followUp.Code;
                                        mLeadLevelName = followUp.Name;
                                    }else{
                                        mLeadLevel = "C";
                                        mLeadLevelName = "Cold";
                                    }
                                }else{
                                    mLeadLevel = "H";
                                    mLeadLevelName = "Hot";
                                }
                                tvLeadStatus.setText(mLeadLevelName);
                                if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_pink));
                                } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_blue));
                                } else {
                                    tvLeadStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_yellow));
                                }

                                tvEnquiryDate.setText(spf.format(cED.getTime()));
                                // Changing the enquiry date clears the delivery date and resets
                                // its calendar to now, so the delivery must be picked again
                                // against the new minimum.
                                tvExpectedDelDate.setText("");
                                ManagerNewLeadFMFragment.this.calendar = Calendar.getInstance();
                            }
                        }, mYear, mMonth, mDay);
                        enquireCalender.getTime();
                        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        datePickerDialog.setTitle("");
                        datePickerDialog.show();
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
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
         * Model picker dialog with a search box. Clicks index into the list passed in, which is
         * the activity's arrInstModelDO. Because UpdateModelArray rewrites the contents of that
         * same list object, the adapter's callbacks decide what each click position refers to.
         */
        public void showInstModelDialog(ArrayList<InstModelDO> arrInstModelDO) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
            ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
            EditText etSearch = dialog.findViewById(R.id.etSearch);
            etSearch.setHint(getActivity().getResources().getString(R.string.text_search_model));
            llSearch.setVisibility(View.VISIBLE);

            // The adapter is given this fragment as its ModelListner, which connects it to
            // UpdateModelArray.
            InstModelAdapter adapter = new InstModelAdapter(getActivity(), arrInstModelDO, this);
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
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Exactly one entry, the clicked one, is left with isSelect true. Its id, name
                    // and image are kept for the submit step.
                    for (int j = 0; j < arrInstModelDO.size(); j++) {
                        if (j == i) {
                            arrInstModelDO.get(j).isSelect = true;
                            mModelId = arrInstModelDO.get(j).ModelID;
                            mModelName = arrInstModelDO.get(j).ModelName;
                            mModelImage = arrInstModelDO.get(j).Image;
                        } else {
                            arrInstModelDO.get(j).isSelect = false;
                        }
                    }
                    tvIntrestedModel.setText("" + arrInstModelDO.get(i).ModelName);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Single-choice dialog reused for salesman (type 1) and mode of sale (type 2). The list
         * must be non-null, because DialogAdapter calls size() on it. The stored position for the
         * type decides which row is checked.
         */
        public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_language);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            ListView lvLanguage = dialog.findViewById(R.id.lvLanguage);
            TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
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

            // Types other than 1 and 2 leave the layout's default title.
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
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Both the position, which sets the checkmark next time, and the object, which
                    // is submitted, are saved for the type.
                    switch (type) {
                        case 1:
                            selectedPosSales = i;
                            selectedSalesmanDO = arrDistrictsDOs.get(i);
                            break;
                        case 2:
                            selectedPosMode = i;
                            selectedModeofSaleDO = arrDistrictsDOs.get(i);
                            break;
                    }
                    tvTextView.setText("" + arrDistrictsDOs.get(i).Name);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Checks in order: model, expected delivery date, follow-up date, then salesman. The first
         * empty one shows its alert and returns false. Mode of sale and enquiry date are not
         * required here.
         */
        private boolean validate() {
            if (tvIntrestedModel.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Machinery Model", getString(R.string.OK), "", "");
                return false;
            } else if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Expected Delivery Date", getString(R.string.OK), "", "");
                return false;
            }else if (tvFollowUpDate.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Followup Date", getString(R.string.OK), "", "");
                return false;
            }else if (tvSalCommissionAgent.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Salesman/Commission agent", getString(R.string.OK), "", "");
                return false;
            }
            return true;
        }

        /**
         * Accepts the picked day when year, month and getDate() all match the delivery date, or
         * when the delivery instant is not before the picked one. Fields other than year, month
         * and day keep the current time of day in cFollowupDate.
         */
        public boolean getBelowExpDate(int year, int month, int dayOfMonth) {
            boolean isBelow = false;

            Calendar cFollowupDate = Calendar.getInstance();
            cFollowupDate.set(Calendar.YEAR, year);
            cFollowupDate.set(Calendar.MONTH, month);
            cFollowupDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date selected = cFollowupDate.getTime();
            Date expDelDate = calendar.getTime();

            // Example: a delivery date parsed as day 10 at midnight and a pick of day 10 at the
            // current time, say 15:00. The instant test alone would reject this pick, because
            // midnight is before 15:00, but the same-day test accepts it. A pick of day 11 fails
            // both tests.
            if ((expDelDate.getYear() == selected.getYear() && expDelDate.getMonth() == selected.getMonth()
                    && expDelDate.getDate() == selected.getDate()) || !expDelDate.before(selected)) {
                isBelow = true;
            }
            return isBelow;
        }

        /**
         * Replaces the contents of the activity's arrInstModelDO in place instead of swapping the
         * reference, so the model dialog's click handler, which holds that same list, sees the new
         * entries.
         */
        @Override
        public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO) {
            ((AddFMLeadActivity) getActivity()).arrInstModelDO.clear();
            ((AddFMLeadActivity) getActivity()).arrInstModelDO.addAll(arrInstModelDO);
        }

        /**
         * Required by ModelListner; this position-taking variant leaves all state unchanged.
         */
        @Override
        public void UpdateModelArray(ArrayList<InstModelDO> arrinstmodeldo, int pos) {

        }

        /**
         * Any No answer re-enables submit, whatever the tag, undoing the disable done before the
         * confirmation.
         */
        @Override
        public void OnButtonNoClick(String method) {
            ((AddFMLeadActivity) getActivity()).llSubmit.setClickable(true);
            ((AddFMLeadActivity) getActivity()).llSubmit.setEnabled(true);
        }

        /**
         * Runs on Yes for the "LeadSave" tag: it shows the saving loader, completes the shared
         * leadsDO and hands it to addNewCustomer.
         */
        @Override
        public void OnButtonYesClick(String method) {
            if (method.equalsIgnoreCase("LeadSave")) {
                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_NEW_LEAD));

                LeadsDO leadsDO = ((AddFMLeadActivity) getActivity()).leadsDO;

                leadsDO.model = mModelId;
                leadsDO.modelImage = mModelImage;
                leadsDO.modelName = mModelName;
                leadsDO.expDeliverydate = tvExpectedDelDate.getText().toString();
                leadsDO.followupDate = tvFollowUpDate.getText().toString();
                // The salesman defaults to the signed-in user, with CONTEXT_ID as the id and
                // USER_NAME as the name. A salesman picked in the dialog overrides this default.
                leadsDO.salesmanId = preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);
                leadsDO.salesMan = preferences.getStringFromPreference(Preferences.USER_NAME, "");
                if (selectedSalesmanDO != null) {
                    leadsDO.salesmanId = selectedSalesmanDO.Id;
                    leadsDO.salesMan = selectedSalesmanDO.Name;
                }
                if (selectedModeofSaleDO != null) {
                    leadsDO.ModeofSaleId = selectedModeofSaleDO.Id + "";
                    leadsDO.ModeOfSaleName = selectedModeofSaleDO.Name + "";
                }
                leadsDO.leadGendate = tvEnquiryDate.getText().toString();
                leadsDO.leadLevel = mLeadLevel;
                // A new lead gets a fresh sync id from the current timestamp. In edit mode the
                // stored sync id replaces it further down, so the server sees the same record.
                leadsDO.syncId = CalendarUtils.getCurrentTimeStamp();
                // The lead counts as assigned when its salesman id differs from the current user's
                // CONTEXT_ID. The current user's role name is then recorded as assignedBy.
                if (leadsDO.salesmanId != preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0)) {
                    leadsDO.isAssigned = "Y";
                    leadsDO.assignedBy = preferences.getStringFromPreference(Preferences.ROLE_NAME, "");
                } else {
                    leadsDO.isAssigned = "N";
                }

                // Edit mode keeps the stored propId. The prefill builds both selectedSalesmanDO
                // and selectedModeofSaleDO, so the stored salesman and mode fallbacks below apply
                // only if those fields are null.
                if (((AddFMLeadActivity) getActivity()).edtleadsDO != null) {
                    leadsDO.propId = ((AddFMLeadActivity) getActivity()).edtleadsDO.propId;
                    // An empty level means no date was re-picked in this session, so the stored
                    // level is kept. leadLevel must be non-null here.
                    if (leadsDO.leadLevel.equalsIgnoreCase(""))
                        leadsDO.leadLevel = ((AddFMLeadActivity) getActivity()).edtleadsDO.leadLevel;

                    if (selectedSalesmanDO != null) {
                        leadsDO.salesmanId = selectedSalesmanDO.Id;
                        leadsDO.salesMan = selectedSalesmanDO.Name;
                    } else {
                        leadsDO.salesmanId = ((AddFMLeadActivity) getActivity()).edtleadsDO.salesmanId;
                        leadsDO.salesMan = ((AddFMLeadActivity) getActivity()).edtleadsDO.salesMan;
                    }
                    if (selectedModeofSaleDO != null) {
                        leadsDO.ModeofSaleId = selectedModeofSaleDO.Id + "";
                        leadsDO.ModeOfSaleName = selectedModeofSaleDO.Name + "";
                    } else {
                        leadsDO.ModeofSaleId = ((AddFMLeadActivity) getActivity()).edtleadsDO.ModeofSaleId;
                        leadsDO.ModeOfSaleName = ((AddFMLeadActivity) getActivity()).edtleadsDO.ModeOfSaleName;
                    }
                    leadsDO.syncId = ((AddFMLeadActivity) getActivity()).edtleadsDO.syncId;
                }

                ((AddFMLeadActivity) getActivity()).addNewCustomer(leadsDO);
            }
        }

        /**
         * List adapter for the salesman and mode dialogs. It shows each entry's Name with a check
         * icon on the row at selectedPos, and that position is fixed when the adapter is built.
         * Rows reuse views through the ViewHolder stored in each view's tag.
         */
        class DialogAdapter extends BaseAdapter {

            private Context mContext;
            private ArrayList<DistrictsDO> arrDistrictsDOs;
            private LayoutInflater inflater;
            private DialogAdapter.ViewHolder holder;
            private int selectedPos;

            public DialogAdapter(Context context, ArrayList<DistrictsDO> arrBlockDos, int selectedPos) {
                this.arrDistrictsDOs = arrBlockDos;
                this.mContext = context;
                this.selectedPos = selectedPos;
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                return arrDistrictsDOs.size();
            }

            @Override
            public Object getItem(int i) {
                return arrDistrictsDOs.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated only when the list offers none to recycle; recycled
                // views bring their holder back from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                    holder = new DialogAdapter.ViewHolder();

                    holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                    holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);

                    convertView.setTag(holder);
                } else {
                    holder = (DialogAdapter.ViewHolder) convertView.getTag();
                }

                // With selectedPos at -1, no row matches, so every row shows the unchecked icon.
                if (selectedPos == position)
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                else
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

                // Any exception while setting the name is ignored, leaving whatever text a
                // recycled row already had.
                try {
                    holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
                } catch (Exception e) {
                }

                return convertView;
            }

            /**
             * Swaps in a new list and redraws; it does not change selectedPos.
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
    }

    /**
     * Customer-details page. It collects identity, phone numbers and preferred language, and
     * builds a location through a cascade: district limits tehsils, tehsil limits villages, and
     * post and block are picked from their own searchable lists. Picking a village rewrites the
     * district, tehsil, post and block labels from the village record, and Next copies everything
     * into the activity's leadsDO.
     */
    public static class ManagerNewLeadCustomerFragment extends Fragment implements FilterListner, PostsListner, BlocksListner {

        private LinearLayout llSelectLanguage, llState, llDistrict, llTehsil, llPost, llVillage, llCheck, llBlock;
        private EditText etCustomerName, etFatherName, etWAppMobileNum, etAddress, etCustomerPincode, etAadharNumber;
        private TextView tvLanguage, tvCustomerState, tvDistrict, tvCustomerTehsil, tvCustomerPost, tvCustomerVillage, tvCustomerBlock,
                tvNext;
        private ImageView ivCheck;
        private Utilities utilities;
        private LeadsDO leadsDO;

        String currentLanguage = "";
        /**
         * Starting language position and id, used when neither language loop in onCreateView finds
         * a match.
         */
        private int pos = 7;
        private String languageId = "3";
        private String mModelImage = "", contactName = "";
        /**
         * Selected location ids; validate requires non-zero district, tehsil and village ids.
         * Picking a district resets the tehsil and village ids to 0, and picking a tehsil resets
         * the village id.
         */
        private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mPostId = 0, mBlockId = 0;
        private String mDistrictName = "", mTehsilName = "", mPostName = "", mBlockName = "", mMobileNumber;
        /**
         * Set only by a click in the village dialog. When non-null, the labels it carries are what
         * Next writes for district, tehsil, village and city.
         */
        private VillageDO selectedVillage;
        /**
         * True while the WhatsApp number is linked to the mobile number; the mobile watcher then
         * mirrors each edit into the WhatsApp field.
         */
        private boolean isCheck = false;
        public Preferences preferences;
        /**
         * State id read from preferences inside the posted UI runnable below; it stays 0 until
         * that runnable runs.
         */
        private int mStateId = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.manage_new_fm_lead_customer, container, false);

            llSelectLanguage = view.findViewById(R.id.llSelectLanguage);
            llState = view.findViewById(R.id.llState);
            llDistrict = view.findViewById(R.id.llDistrict);
            llTehsil = view.findViewById(R.id.llTehsil);
            llPost = view.findViewById(R.id.llPost);
            llVillage = view.findViewById(R.id.llVillage);
            llCheck = view.findViewById(R.id.llCheck);
            llBlock = view.findViewById(R.id.llBlock);

            ivCheck = view.findViewById(R.id.ivCheck);

            etCustomerName = view.findViewById(R.id.etCustomerName);
            etFatherName = view.findViewById(R.id.etFatherName);
            etMobileNumber = view.findViewById(R.id.etMobileNumber);
            etWAppMobileNum = view.findViewById(R.id.etWAppMobileNum);
            etAddress = view.findViewById(R.id.etAddress);
            etCustomerPincode = view.findViewById(R.id.etCustomerPincode);
            etAadharNumber = view.findViewById(R.id.etAadharNumber);

            tvLanguage = view.findViewById(R.id.tvLanguage);
            tvCustomerState = view.findViewById(R.id.tvCustomerState);
            tvDistrict = view.findViewById(R.id.tvDistrict);
            tvCustomerTehsil = view.findViewById(R.id.tvCustomerTehsil);
            tvCustomerPost = view.findViewById(R.id.tvCustomerPost);
            tvCustomerVillage = view.findViewById(R.id.tvCustomerVillage);
            tvCustomerBlock = view.findViewById(R.id.tvCustomerBlock);
            tvNext = view.findViewById(R.id.tvNext);

            preferences = new Preferences(getActivity());
            utilities = Utilities.getInstance(getActivity());

            // Picks the default language. The first loop only moves pos to the "English" entry.
            // The second loop overrides it with the entry whose LangID matches the saved
            // LEAD_PREF_LANG, and also marks that entry as selected, sets languageId and shows its
            // name. When only English matches, languageId stays at its default.
            if (((AddFMLeadActivity) getActivity()).arrLanguage != null && ((AddFMLeadActivity) getActivity()).arrLanguage.size() > 0) {

                for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrLanguage.size(); i++) {
                    if (((AddFMLeadActivity) getActivity()).arrLanguage.get(i).Language.equalsIgnoreCase("English")) {
                        pos = i;
                        break;
                    }
                }
                for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrLanguage.size(); i++) {
                    if (((AddFMLeadActivity) getActivity()).arrLanguage.get(i).LangID.equalsIgnoreCase(preferences.getStringFromPreference(Preferences.LEAD_PREF_LANG, ""))) {
                        pos = i;
                        ((AddFMLeadActivity) getActivity()).arrLanguage.get(i).isSelect = true;
                        languageId = ((AddFMLeadActivity) getActivity()).arrLanguage.get(i).LangID;
                        tvLanguage.setText("" + ((AddFMLeadActivity) getActivity()).arrLanguage.get(i).Language);
                        break;
                    }
                }
            }

            // Edit-mode prefill. The district label is filled from the stored city field, and the
            // ids are copied as well, so validation passes without reopening any picker.
            if (((AddFMLeadActivity) getActivity()).edtleadsDO != null) {
                etCustomerName.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.customerName);
                etFatherName.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.fatherName);
                etMobileNumber.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.mobileNumber);
                etWAppMobileNum.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.wAppMobileNum);
                etAddress.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.address);
                etCustomerPincode.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.pincode);
                etAadharNumber.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.aadharNumber);

                tvDistrict.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.city);
                tvCustomerTehsil.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.tehsil);
                tvCustomerPost.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.post);
                tvCustomerBlock.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.block);
                tvCustomerVillage.setText(((AddFMLeadActivity) getActivity()).edtleadsDO.village);

                // This loop reads arrLanguage without a null check, so edit mode relies on the
                // activity's initialize having loaded the languages.
                for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrLanguage.size(); i++) {
                    if (((AddFMLeadActivity) getActivity()).edtleadsDO.prefLanguage.equalsIgnoreCase(((AddFMLeadActivity) getActivity()).arrLanguage.get(i).LangID)) {
                        pos = i;
                        languageId = ((AddFMLeadActivity) getActivity()).edtleadsDO.prefLanguage;
                        tvLanguage.setText(((AddFMLeadActivity) getActivity()).arrLanguage.get(i).Language);
                        break;
                    }
                }
                // Copying the stored ids is what lets Next use the edit-mode branch and keep the
                // stored location when no village is picked again.
                mThesilId = ((AddFMLeadActivity) getActivity()).edtleadsDO.tehsilId;
                mPostId = ((AddFMLeadActivity) getActivity()).edtleadsDO.postId;
                mBlockId = ((AddFMLeadActivity) getActivity()).edtleadsDO.blockId;
                mVillageId = ((AddFMLeadActivity) getActivity()).edtleadsDO.villageId;
                mDistrictId = ((AddFMLeadActivity) getActivity()).edtleadsDO.districtId;
                // When the stored WhatsApp number equals the mobile number, the two start linked
                // with the check icon on. mobileNumber must be non-null here.
                if ((((AddFMLeadActivity) getActivity()).edtleadsDO.mobileNumber).equalsIgnoreCase(((AddFMLeadActivity) getActivity()).edtleadsDO.wAppMobileNum)) {
                    isCheck = true;
                    ivCheck.setImageResource(R.mipmap.same_as_mobile_check);
                }
            }

            if (selectedVillage != null) {
                leadsDO.stateId = mStateId;
                leadsDO.district = "" + selectedVillage.DistrictId;
                leadsDO.districtId = mDistrictId;
                leadsDO.tehsil = "" + selectedVillage.TehsilName;
                leadsDO.tehsilId = mThesilId;
                leadsDO.postId = mPostId;
                leadsDO.blockId = mBlockId;
                leadsDO.village = selectedVillage.Name;
                leadsDO.villageId = selectedVillage.Id;
                leadsDO.city = "" + selectedVillage.DistrictName;
                leadsDO.post = tvCustomerPost.getText().toString();
                leadsDO.block = tvCustomerBlock.getText().toString();
            }

            // The worker thread only posts this runnable, so the preference reads and SalesmanDA
            // queries inside it run on the UI thread. Until it runs, arrDistrictsDOs is unset and
            // the district pickers cannot open their list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
                                mStateId = preferences.getIntFromPreference("STATE_ID", 0);
                                ((AddFMLeadActivity) getActivity()).arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
                                ((AddFMLeadActivity) getActivity()).arrPostDos =  new SalesmanDA().getAllPosts("");
                                ((AddFMLeadActivity) getActivity()).arrBlockDos =  new SalesmanDA().getAllBlocks("");
                                // Tehsils are loaded only when a district id is already known,
                                // which is the edit-mode case. For new leads they are loaded when
                                // a district is picked.
                                if(mDistrictId != 0)
                                    ((AddFMLeadActivity) getActivity()).arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);

                                // Marks the stored district and tehsil as selected so the pickers
                                // show them. With an id of 0 nothing matches unless an entry has
                                // the id 0.
                                if (((AddFMLeadActivity) getActivity()).arrDistrictsDOs != null) {
                                    for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrDistrictsDOs.size(); i++) {
                                        if (mDistrictId == ((AddFMLeadActivity) getActivity()).arrDistrictsDOs.get(i).Id) {
                                            ((AddFMLeadActivity) getActivity()).arrDistrictsDOs.get(i).isSelect = true;
                                            break;
                                        }
                                    }
                                }

                                if (((AddFMLeadActivity) getActivity()).arrTehsilDos != null) {
                                    for (int i = 0; i < ((AddFMLeadActivity) getActivity()).arrTehsilDos.size(); i++) {
                                        if (mThesilId == ((AddFMLeadActivity) getActivity()).arrTehsilDos.get(i).Id) {
                                            ((AddFMLeadActivity) getActivity()).arrTehsilDos.get(i).isSelect = true;
                                            break;
                                        }
                                    }
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();

            etCustomerName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Clears the field only when its whole text is a single "." or a single space,
                    // so a name cannot start with either one. Text like "A." is left alone. The
                    // setText call fires this watcher again with empty text, which matches neither
                    // case.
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
            llCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mobile number must match isValidMobile before the link can be toggled.
                    // Linking copies it into the WhatsApp field and locks that field; unlinking
                    // clears the WhatsApp field and unlocks it.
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
            // Opens only when the district list is non-empty. The list is the one loaded for the
            // saved STATE_ID by the posted runnable above.
            llDistrict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((AddFMLeadActivity) getActivity()).arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(((AddFMLeadActivity) getActivity()).arrDistrictsDOs);
                    }
                }
            });
            tvDistrict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((AddFMLeadActivity) getActivity()).arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(((AddFMLeadActivity) getActivity()).arrDistrictsDOs);
                    }
                }
            });
            llTehsil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tehsil can be chosen only after the district label has text. The tehsil
                    // list comes from the district dialog or from the edit-mode load.
                    if (tvDistrict.length() > 0) {
                        if (((AddFMLeadActivity) getActivity()).arrTehsilDos.size() > 0) {
                            showTehsilsDialog(((AddFMLeadActivity) getActivity()).arrTehsilDos);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tvCustomerTehsil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvDistrict.length() > 0) {
                        if (((AddFMLeadActivity) getActivity()).arrTehsilDos.size() > 0) {
                            showTehsilsDialog(((AddFMLeadActivity) getActivity()).arrTehsilDos);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The current village label is passed as the search text for the village query, so
            // reopening the dialog starts with the list narrowed by that text.
            llVillage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvCustomerTehsil.length() > 0) {
                        showVillagesDialog(tvCustomerVillage.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tvCustomerVillage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvCustomerTehsil.length() > 0) {
                        showVillagesDialog(tvCustomerVillage.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            llSelectLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageDialog(((AddFMLeadActivity) getActivity()).arrLanguage);
                }
            });

            // Each tap re-queries posts with the current post label as the filter text,
            // synchronously on the UI thread, and opens the dialog only for a non-empty result.
            // The block handlers below work the same way.
            llPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddFMLeadActivity) getActivity()).arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                    if (((AddFMLeadActivity) getActivity()).arrPostDos != null && ((AddFMLeadActivity) getActivity()).arrPostDos.size() > 0)
                        showBlockPostDialog(((AddFMLeadActivity) getActivity()).arrPostDos, 1);
                }
            });
            tvCustomerPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddFMLeadActivity) getActivity()).arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                    if (((AddFMLeadActivity) getActivity()).arrPostDos != null && ((AddFMLeadActivity) getActivity()).arrPostDos.size() > 0)
                        showBlockPostDialog(((AddFMLeadActivity) getActivity()).arrPostDos, 1);
                }
            });

            llBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddFMLeadActivity) getActivity()).arrBlockDos = new SalesmanDA().getAllBlocks(tvCustomerBlock.getText().toString());
                    if (((AddFMLeadActivity) getActivity()).arrBlockDos != null && ((AddFMLeadActivity) getActivity()).arrBlockDos.size() > 0)
                        showBlockPostDialog(((AddFMLeadActivity) getActivity()).arrBlockDos, 2);
                }
            });
            tvCustomerBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddFMLeadActivity) getActivity()).arrBlockDos = new SalesmanDA().getAllBlocks(tvCustomerBlock.getText().toString());
                    if (((AddFMLeadActivity) getActivity()).arrBlockDos != null && ((AddFMLeadActivity) getActivity()).arrBlockDos.size() > 0)
                        showBlockPostDialog(((AddFMLeadActivity) getActivity()).arrBlockDos, 2);
                }
            });

            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The keyboard is hidden before validation so that any alert dialog is not
                    // covered by it.
                    Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);

                    if (validate()) {
                        // Writes into the activity's shared leadsDO, the same object the machinery
                        // page completes and submits.
                        LeadsDO leadsDO = ((AddFMLeadActivity) getActivity()).leadsDO;

                        leadsDO.customerName = "" + etCustomerName.getText().toString();
                        leadsDO.fatherName = "" + etFatherName.getText().toString();
                        leadsDO.mobileNumber = "" + etMobileNumber.getText().toString();
                        leadsDO.wAppMobileNum = "" + etWAppMobileNum.getText().toString();
                        leadsDO.address = "" + etAddress.getText().toString();
                        leadsDO.pincode = "" + etCustomerPincode.getText().toString();
                        leadsDO.aadharNumber = "" + etAadharNumber.getText().toString();
                        leadsDO.prefLanguage = languageId;

                        // For a new lead, validation requires mVillageId to be non-zero, and only
                        // the village dialog sets it, together with selectedVillage. So new leads
                        // take the first branch. The edit-mode branch keeps the stored names with
                        // the current ids.
                        if (selectedVillage != null) {
                            leadsDO.stateId = mStateId;
                            leadsDO.district = "" + selectedVillage.DistrictName;
                            leadsDO.districtId = mDistrictId;
                            leadsDO.tehsil = "" + selectedVillage.TehsilName;
                            leadsDO.tehsilId = mThesilId;
                            leadsDO.postId = mPostId;
                            leadsDO.blockId = mBlockId;
                            leadsDO.village = selectedVillage.Name;
                            leadsDO.villageId = selectedVillage.Id;
                            leadsDO.city = "" + selectedVillage.DistrictName;
                            leadsDO.post = tvCustomerPost.getText().toString();
                            leadsDO.block = tvCustomerBlock.getText().toString();
                        } else if (((AddFMLeadActivity) getActivity()).edtleadsDO != null) {
                            // For edit mode, the stored city fills both district and city, and the
                            // village name comes from the stored lead while its id comes from
                            // mVillageId.
                            leadsDO.stateId = mStateId;
                            leadsDO.district = "" + ((AddFMLeadActivity) getActivity()).edtleadsDO.city;
                            leadsDO.districtId = mDistrictId;
                            leadsDO.tehsil = "" + ((AddFMLeadActivity) getActivity()).edtleadsDO.tehsil;
                            leadsDO.tehsilId = mThesilId;
                            leadsDO.postId = mPostId;
                            leadsDO.blockId = mBlockId;
                            leadsDO.village = ((AddFMLeadActivity) getActivity()).edtleadsDO.village;
                            leadsDO.villageId = mVillageId;
                            leadsDO.city = "" + ((AddFMLeadActivity) getActivity()).edtleadsDO.city;
                            leadsDO.post = tvCustomerPost.getText().toString();
                            leadsDO.block = tvCustomerBlock.getText().toString();
                        }

                        ((AddFMLeadActivity) getActivity()).pager.setCurrentItem(1);

                    }
                }
            });

            // String.matches must match the whole text, so "^0" is true only when the field holds
            // exactly "0". This clears a leading zero typed as the first character, but leaves a
            // pasted "0123" in place.
            etMobileNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (etMobileNumber.getText().toString().matches("^0")) {
                        etMobileNumber.setText("");
                    } else if (isCheck) {
                        // While linked, every mobile edit is copied into the WhatsApp field.
                        // Emptying the mobile number unlinks the two and re-enables the WhatsApp
                        // field.
                        etWAppMobileNum.setText(charSequence.toString());
                        if (charSequence.toString().equalsIgnoreCase("")) {
                            ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                            isCheck = false;
                            etWAppMobileNum.setEnabled(true);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            etCustomerPincode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Same whole-text test as the mobile field: a pincode consisting of just "0"
                    // is cleared.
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

        public boolean isValidMobile(String phone) {
            // The pattern alone forces exactly ten digits, the first being 6 to 9. For example, a
            // ten-digit string starting with 9 passes, one starting with 5 fails, and any country
            // prefix fails. A match always has length 10, so the length bounds never reject one.
            return Pattern.matches("^[6-9]\\d{9}$", phone) && phone.length() >= 10 && phone.length() <= 13;
        }

        /**
         * Language dialog. A pick marks only that entry as selected, updates pos and languageId,
         * and saves the id as LEAD_PREF_LANG. The saved id is what the next form's second language
         * loop restores as the default.
         */
        private void showLanguageDialog(final ArrayList<Language> arrLanguage) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_language);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            ListView lvLanguage = dialog.findViewById(R.id.lvLanguage);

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
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    currentLanguage = arrLanguage.get(i).LangCode;
                    pos = i;
                    for (int j = 0; j < arrLanguage.size(); j++) {
                        if (j == i) {
                            arrLanguage.get(j).isSelect = true;
                            languageId = arrLanguage.get(j).LangID;
                            preferences.saveStringInPreference(Preferences.LEAD_PREF_LANG, languageId);
                        } else {
                            arrLanguage.get(j).isSelect = false;
                        }
                    }
                    adapter.Refresh(arrLanguage);
                    tvLanguage.setText("" + arrLanguage.get(i).Language);

                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * District dialog. It cannot be closed by back or by touching outside; only the close
         * button or a pick dismisses it.
         */
        public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

            lvInstModel.setAdapter(new DistrictsAdapter(getActivity(), arrDistrictsDO));

            tvDialogTitle.setText(getResources().getString(R.string.text_select_district));

            llClose.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dialog.dismiss();
                 }
             }
            );

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < arrDistrictsDO.size(); j++) {
                        if (j == i) {
                            arrDistrictsDO.get(j).isSelect = true;
                            mDistrictId = arrDistrictsDO.get(j).Id;
                            mDistrictName = arrDistrictsDO.get(j).Name;
                        } else {
                            arrDistrictsDO.get(j).isSelect = false;
                        }
                    }
                    // A new district clears the tehsil and village labels and ids and reloads the
                    // tehsils synchronously, so a tehsil from another district cannot stay
                    // selected. Post and block are left as they were.
                    tvDistrict.setText("" + arrDistrictsDO.get(i).Name);
                    tvCustomerTehsil.setText("");
                    tvCustomerVillage.setText("");
                    mVillageId = 0;
                    mThesilId = 0;
                    ((AddFMLeadActivity) getActivity()).arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Shared picker for posts (type 1) and blocks (any other type), with a search box wired to
         * the matching adapter's filter. Clicks index the list passed in, which is the activity's
         * arrPostDos or arrBlockDos. UpdatePostsArray and UpdateBlocksArray rewrite those same
         * lists in place from the adapters' callbacks.
         */
        public void showBlockPostDialog(final ArrayList<DistrictsDO> arrDistrictsDO, int type) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
            EditText etSearch = dialog.findViewById(R.id.etSearch);
            LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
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
                                       }
            );

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < arrDistrictsDO.size(); j++) {
                        if (j == i) {
                            arrDistrictsDO.get(j).isSelect = true;
                        } else {
                            arrDistrictsDO.get(j).isSelect = false;
                        }
                    }
                    // Stores the clicked entry's id and name under the post or block fields,
                    // depending on the type.
                    if (type == 1) {
                        tvCustomerPost.setText("" + arrDistrictsDO.get(i).Name);
                        mPostId = arrDistrictsDO.get(i).Id;
                        mPostName = arrDistrictsDO.get(i).Name;
                    } else {
                        tvCustomerBlock.setText("" + arrDistrictsDO.get(i).Name);
                        mBlockId = arrDistrictsDO.get(i).Id;
                        mBlockName = arrDistrictsDO.get(i).Name;
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Tehsil dialog. It can be closed only by the close button or a pick.
         */
        public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

            lvInstModel.setAdapter(new DistrictsAdapter(getActivity(), arrTehsilsDO));

            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_tehsil));

            llClose.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               dialog.dismiss();
                                           }
                                       }
            );

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < arrTehsilsDO.size(); j++) {
                        if (j == i) {
                            arrTehsilsDO.get(j).isSelect = true;
                            mThesilId = arrTehsilsDO.get(j).Id;
                            mTehsilName = arrTehsilsDO.get(j).Name;
                        } else {
                            arrTehsilsDO.get(j).isSelect = false;
                        }
                    }
                    // A new tehsil clears the village label and id, so validation fails until a
                    // village from this tehsil is picked. The district stays as it is.
                    tvCustomerTehsil.setText("" + arrTehsilsDO.get(i).Name);
                    tvCustomerVillage.setText("");
                    mVillageId = 0;
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Village dialog. The village query for the current tehsil, with the given search text,
         * runs inside a runnable posted to the UI thread. The adapter and its search filter are
         * wired there, after the click handler below is already set.
         */
        public void showVillagesDialog(String tvVillage) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout llClose = dialog.findViewById(R.id.llClose);
            final ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
            final EditText etSearch = dialog.findViewById(R.id.etSearch);
            LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
            llSearch.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_select_village));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((AddFMLeadActivity) getActivity()).arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId, tvVillage);

                            // The adapter is given this fragment as its FilterListner, so
                            // UpdateArray rewrites the activity's arrVillageDOs in place. That
                            // list is the one the click handler below indexes.
                            final VillagesAdapter adapter = new VillagesAdapter(getActivity(), ((AddFMLeadActivity) getActivity()).arrVillageDOs, ManagerNewLeadCustomerFragment.this);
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
             }
            );

            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < ((AddFMLeadActivity) getActivity()).arrVillageDOs.size(); j++) {
                        if (j == i) {
                            ((AddFMLeadActivity) getActivity()).arrVillageDOs.get(j).isSelect = true;
                            selectedVillage = ((AddFMLeadActivity) getActivity()).arrVillageDOs.get(j);
                            mVillageId = selectedVillage.Id;
                        } else {
                            ((AddFMLeadActivity) getActivity()).arrVillageDOs.get(j).isSelect = false;
                        }
                    }
                    // Only the labels, selectedVillage and mVillageId change on a village pick.
                    // The district, tehsil, post and block ids keep the values from earlier picks,
                    // while their labels now show the village record's names.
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
         * Checks in order: mobile present, mobile at least 10 characters, then district, tehsil
         * and village ids. Last comes a phone check through validatePhoneNumberNew. That check
         * looks at the WhatsApp number when one is entered and at the mobile number otherwise, so
         * with a WhatsApp number present, the mobile number only has to pass the length test.
         */
        private boolean validate() {
            if (etMobileNumber.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_MOBILE), getString(R.string.OK), "", "");
                return false;
            } else if (etMobileNumber.getText().toString().length() < 10) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.text_MobNumError), getString(R.string.OK), "", "");
                return false;
            } else if (mDistrictId == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.TXT_SELECT_DISTRICT), getString(R.string.OK), "", "");
                return false;
            } else if (mThesilId == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.TXT_SELECT_TEHSIL), getString(R.string.OK), "", "");
                return false;
            } else if (mVillageId == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getResources().getString(R.string.text_plzselectvillage), getString(R.string.OK), "", "");
                return false;
            } else if (!etWAppMobileNum.getText().toString().equalsIgnoreCase("")) {
                if (!utilities.validatePhoneNumberNew(getActivity(), etWAppMobileNum.getText().toString().trim())) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_VALID_NUMBER), getString(R.string.OK), "", "");
                    return false;
                } else {
                    return true;
                }
            } else {
                if (!utilities.validatePhoneNumberNew(getActivity(), etMobileNumber.getText().toString().trim())) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ENTER_VALID_NUMBER), getString(R.string.OK), "", "");
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * Called back by VillagesAdapter. It replaces the contents of the shared village list in
         * place so click positions match the adapter's data.
         */
        @Override
        public void UpdateArray(ArrayList<VillageDO> arrDistrictsDO) {
            ((AddFMLeadActivity) getActivity()).arrVillageDOs.clear();
            ((AddFMLeadActivity) getActivity()).arrVillageDOs.addAll(arrDistrictsDO);
        }

        /**
         * Called back by BlocksAdapter; it replaces the contents of the shared block list in place
         * for the block dialog's click handler.
         */
        @Override
        public void UpdateBlocksArray(ArrayList<DistrictsDO> arrDistrictsDO) {
            ((AddFMLeadActivity) getActivity()).arrBlockDos.clear();
            ((AddFMLeadActivity) getActivity()).arrBlockDos.addAll(arrDistrictsDO);
        }

        /**
         * Called back by PostsAdapter; it replaces the contents of the shared post list in place
         * for the post dialog's click handler.
         */
        @Override
        public void UpdatePostsArray(ArrayList<DistrictsDO> arrDistrictsDO) {
            ((AddFMLeadActivity) getActivity()).arrPostDos.clear();
            ((AddFMLeadActivity) getActivity()).arrPostDos.addAll(arrDistrictsDO);
        }
    }

    /**
     * System back follows the same rule as the header back button: it steps back one page, and on
     * the first page it asks before closing with the "ManagerNewLeadExit" tag.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            showCustomDialog(AddFMLeadActivity.this, getResources().getString(R.string.text_Alert),
                    "Do you want to close the Lead Form", getResources().getString(R.string.text_Yes),
                    getResources().getString(R.string.text_No), "ManagerNewLeadExit");
        }
    }

    /**
     * Handles replies from CommonBL. Only the machinery-customer save is acted on, and every other
     * method is ignored.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {

            case WS_SAVE_MACHINERY_CUSTOMER:
                // Submit is re-enabled on every save reply, whether it succeeded or failed, so the
                // user can retry.
                llSubmit.setClickable(true);
                llSubmit.setEnabled(true);
                if (!response.isError) {

                    hideloader();
                    arrProspectDOs = (ArrayList<ProspectDO>) response.data;

                    if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
                        // A positive PropId in the first returned item means the server stored the
                        // lead, and the success dialog is tagged "ManagerNewLead". Otherwise the
                        // item's Message is shown as the reason.
                        if (arrProspectDOs.get(0).PropId > 0) {
                            showCustomDialog(AddFMLeadActivity.this, "Success", "Lead saved successfully", getString(R.string.OK), "", "ManagerNewLead");
                        } else {
                            showCustomDialog(AddFMLeadActivity.this, getResources().getString(R.string.text_Alert), arrProspectDOs.get(0).Message, getString(R.string.OK), "", "");
                        }
                    } else {
                        // An empty or missing list is reported as a failed save, with the
                        // "ManagerNewLeadError" tag.
                        showCustomDialog(AddFMLeadActivity.this, getResources().getString(R.string.text_Alert), "Unable to save lead, please try again", getString(R.string.OK), "", "ManagerNewLeadError");
                    }
                } else {
                    hideloader();
                    // On an error reply, the data is cast to a String and shown as the alert text.
                    String errorResponse = (String) response.data;
                    showCustomDialog(AddFMLeadActivity.this, getResources().getString(R.string.text_Alert), errorResponse, getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }
}
