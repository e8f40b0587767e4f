/*
 * Shows a manager's leads for a date range, split into H+, H, W and C tabs plus an All tab, with
 * name search, a salesman filter and an Excel export. initialize builds the views, sets the range
 * to the first of this month through today and asks CommonBL for leads. onResume and each accepted
 * date pick ask again, and every reply arrives in dataRetreived. dataRetreived parses the
 * prospects into four level lists and a master copy; then either loadData draws them directly or
 * getLeads first narrows them to the chosen salesman. The tab cases in onClick only change which
 * list the RecyclerView shows, while export goes from the popup option through getReport, the
 * Excel-file reply and download to DownloadJobCardFile.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.MyLeadsRecycleAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the tabs, date fields, salesman selector and export icon, and
 * as the DataListener that CommonBL calls back with both the leads reply and the Excel-file reply.
 */
public class ManagerMyLeadsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private CommonBL commonBL;
    private RelativeLayout llMyLeads;
    /**
     * Tab containers for the four lead levels and All; onClick and loadData swap their backgrounds
     * so the chosen tab stands out, and llFromDate and llToDate open the date pickers.
     */
    private LinearLayout llHotPlus, llHot, llWarm, llCold,llAll,llType,llFromDate,llToDate;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Hold the chosen from- and to-dates. The pickers change only year, month and day, so both
     * keep the time of day from when they were created, which matters where getBelowExpDate
     * compares whole timestamps.
     */
    private Calendar fromCalendar, toCalender;
    private TextView tvNoData, tvAllCount, tvHotPlusCount, tvHotCount,tvWarmCount, tvColdCount,tvFromDate,tvToDate,tvLeadByRole;
    private RecyclerView rvMyLeads;
    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    private PopupWindow popupWindowFilter;
    /**
     * Master copy of the latest unfiltered reply. dataRetreived refills it and getLeads filters
     * from it, so a salesman change never needs a new request.
     */
    private ArrayList<LeadsDO> arrAllTempLeadsDOs = new ArrayList<>();
    /**
     * Per-level lists shown by the H+, H, W and C tabs. dataRetreived replaces them with new
     * lists, while getLeads clears and refills them in place.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    /**
     * Contents of the All tab and the pool that performSearch scans; loadData rebuilds it from the
     * four level lists, H+ first.
     */
    private ArrayList<LeadsDO> arrAllLeadsDOs = new ArrayList<>();
    /**
     * Scratch copy that performSearch makes each time it runs.
     */
    private ArrayList<LeadsDO> arrProspects;
    private String strFrom = "";
    /**
     * salesManId and salesManName come from the launching intent; the from and to year, month and
     * day fields pre-fill the date pickers.
     */
    private int salesManId = 0,fromYear,toYear,fromMonth, toMonth,fromDay,toDay;
    private String salesManName = "";
    private LinearLayout llSearch,llLeadByRole;
    private EditText etSearch;
    private ImageView ivCross;
    private ArrayList<DistrictsDO> arrLeadStatus, arrSalesman;
    /**
     * Salesman-filter state. selectedPosSales is the row picked in arrSalesman, where 0 is the
     * inserted All entry whose Id is 999, the same as the default selectedSalesmanId.
     * selectedPosStaus only marks the checked row of the status dialog.
     */
    private int selectedStatus = 1, selectedPosSales = 0,selectedPosStaus=0,selectedSalesmanId = 999,selectedSalesmanUserId=0,selectedUserId=999;
    /**
     * selectSalemanDO holds the salesman object last picked in the dialog.
     */
    private DistrictsDO selectLeadStatusDO,selectSalemanDO;
    /**
     * The All entry that loadData puts at index 0 of both the status list and the salesman list.
     */
    DistrictsDO districtsDO;
    /**
     * Options for the export popup; loadPrintOptions rebuilds it with one Download entry before
     * each popup is shown.
     */
    private ArrayList<DistrictsDO> arrPrintOpts =  new ArrayList<DistrictsDO>();
    final int DEALER_MONTHLY_CALLBACK = 0,GET_REPORT_FOR_SEND_CALLBACK = 1,GET_REPORT_FOR_DOWNLOAD_CALLBACK = 2;
    int optionType=0;
    /**
     * excelFileURL holds the URL from the export reply, and filename the saved file's name, which
     * onPostExecute uses again to build the saved path.
     */
    String excelToDate = "",excelFromDate = "",excelFileURL = "", filename = "";
    /**
     * Formats dates as yyyy-MM-dd HH:mm:ss in the US locale for the export request, independent of
     * the app's chosen language.
     */
    SimpleDateFormat formatter;
    /**
     * Set by getLeads when the picked salesman is not the signed-in user; getJsonRequest then
     * sends the salesman's user id instead of the user's own.
     */
    boolean isSalesman=false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE );
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.allleads));
        llFloatingMenu.setVisibility(View.GONE);
        imgExport.setVisibility(View.VISIBLE);
        ivNotificationArrow.setVisibility(View.GONE);
        tvArrowNotificationCount.setVisibility(View.GONE);
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        setDrawerEnabled(false);

        // Hides both notification icons for the RCNM role.
        if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            ivNotification.setVisibility(View.GONE);
            ivNotificationArrow.setVisibility(View.GONE);
        }
        // Inflated without a parent; it is attached to llBaseMiddle only at the end of this
        // method, after all its views are found and wired.
        llMyLeads = (RelativeLayout) inflater.inflate(R.layout.activity_myleads, null);

        llHotPlus = (LinearLayout) llMyLeads.findViewById(R.id.llHotPlus);
        llHot = (LinearLayout) llMyLeads.findViewById(R.id.llHot);
        llWarm = (LinearLayout) llMyLeads.findViewById(R.id.llWarm);
        llCold = (LinearLayout) llMyLeads.findViewById(R.id.llCold);
        llAll = (LinearLayout) llMyLeads.findViewById(R.id.llAll);
        llType = (LinearLayout) llMyLeads.findViewById(R.id.llType);

        tvNoData = (TextView) llMyLeads.findViewById(R.id.tvNoData);
        tvHotPlusCount = (TextView) llMyLeads.findViewById(R.id.tvHotPlusCount);
        tvHotCount = (TextView) llMyLeads.findViewById(R.id.tvHotCount);
        tvWarmCount = (TextView) llMyLeads.findViewById(R.id.tvWarmCount);
        tvColdCount = (TextView) llMyLeads.findViewById(R.id.tvColdCount);
        tvAllCount = (TextView) llMyLeads.findViewById(R.id.tvAllCount);
        rvMyLeads = (RecyclerView) llMyLeads.findViewById(R.id.rvMyLeads);

        llFromDate = (LinearLayout) llMyLeads.findViewById(R.id.llFromDate);
        llToDate= (LinearLayout) llMyLeads.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llMyLeads.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llMyLeads.findViewById(R.id.tvToDate);
        etSearch = (EditText) llMyLeads.findViewById(R.id.etSearch);
        ivCross = (ImageView) llMyLeads.findViewById(R.id.ivCross);
        llSearch = (LinearLayout) llMyLeads.findViewById(R.id.llSearch);
        llLeadByRole = (LinearLayout) llMyLeads.findViewById(R.id.llLeadByRole);
        tvLeadByRole = (TextView) llMyLeads.findViewById(R.id.tvLeadByRole);

        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        rvMyLeads.setHasFixedSize(true);

        // The loader stays up until dataRetreived or loadData hides it.
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));

        llSearch.setVisibility(View.VISIBLE);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action first switches to the All tab, so search results replace the
                // All list while the All highlight shows.
                llAll.performClick();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box shows an alert and returns false; a non-empty query is trimmed
                    // and lowercased before matching.
                    if (etSearch.length() > 0) {
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        showCustomDialog(ManagerMyLeadsActivity.this, getString(R.string.ALERT), "Invalid input data.", getString(R.string.OK), "", "");
                        return false;
                    }
                }
                return false;
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the query goes back to the Hot tab, which shows the full H list again.
                etSearch.setText("");
                llHot.performClick();
            }
        });

        // A salesman id from the intent sets the title to that salesman's name; the AllSalesMan
        // extra instead sets -222 and the salesman-leads title. Without either extra, salesManId
        // stays 0.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = getIntent().getExtras().getInt("SalesManId");
            salesManName = getIntent().getExtras().getString("SalesManName");
            tvBaseArrowTitle.setText(salesManName);
        } else if (getIntent().hasExtra("AllSalesMan")){
            salesManId = -222;
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_salesman_leads));
        }

        // The from-date defaults to day 1 of the current month; adding 0 days leaves the date as
        // it is. If today is the 18th, the range runs from the 1st through the 18th.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, 0);
        fromCalendar.set(Calendar.DAY_OF_MONTH,1);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear =  toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The export request uses these two strings. The date pickers update them together with
        // tvFromDate, tvToDate and the calendars.
        excelFromDate = formatter.format(fromCalendar.getTime());
        excelToDate = formatter.format(toCalender.getTime());

        // The date labels are filled while the locale is English, and then the locale from
        // LANG_SEL_ID is put back.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getFirstDayofMonth());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llLeadByRole.setOnClickListener(this);
        imgExport.setOnClickListener(this);

        // Passing this as the listener makes CommonBL report its replies through dataRetreived.
        commonBL = new CommonBL(this, this);

        preferences = new Preferences(this);

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // getMyleads sends the label texts as the range plus the dealer, company and user ids
            // from preferences; the loader is shown again only when it returns true.
            if (commonBL.getMyleads(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
            }
        } else {
            showNoInternetDialog();
        }

        // The back arrow hides the floating menu and finishes the activity.
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llFloatingMenu.setVisibility(View.GONE);
                finish();
            }
        });

        // Adding the layout last puts the finished screen into the base middle container.
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onPause() {
        // Closes the floating menu and stops any voice recording before the activity leaves the
        // foreground.
        menuYellow.close(true);
        stopVoiceRecording();
        super.onPause();
    }

    /**
     * Rebuilds the status and salesman choice lists, the All list and every tab count, then shows
     * the Hot tab. dataRetreived and getLeads call it after each change to the level lists; the
     * view work goes through runOnUiThread, so callers need not be on the main thread.
     */
    private void loadData() {
        // Both lists are read fresh from SalesmanDA on each call, so the All entry is added to a
        // new list each time rather than piling up.
        arrLeadStatus = new SalesmanDA().getLeadStatus();
        arrSalesman = new SalesmanDA().getAllSalesmans();
        // The default salesman is read before "All" is inserted, so it is the first salesman from
        // SalesmanDA, if there is one.
        if (selectSalemanDO == null && !arrSalesman.isEmpty()) {
            selectSalemanDO = arrSalesman.get(0);
        }
        districtsDO = new DistrictsDO();
        districtsDO.Id = 999;
        districtsDO.Code = "A";
        districtsDO.Name = "All";
        arrLeadStatus.add(0,districtsDO);
        arrSalesman.add(0,districtsDO);
        // Each level list is reversed in place before the All list is built, and All then holds
        // H+, H, W and C in that order. With 2 H+, 3 H, 1 W and 4 C leads, All holds 10.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The H+ list is set here, but llHot.performClick below switches to the Hot tab
                // when the floating menu is closed.
                if (arrHPlusFollowUps.size()>0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom));
                    tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.background_hot_red);
                llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);

                // LEADS_COUNT formats each count, and these lines set the final count text on
                // every tab.
                tvHotPlusCount.setText(getString(R.string.LEADS_COUNT, arrHPlusFollowUps.size()));
                tvHotCount.setText(getString(R.string.LEADS_COUNT, arrHFollowUps.size()));
                tvWarmCount.setText(getString(R.string.LEADS_COUNT, arrWFollowUps.size()));
                tvColdCount.setText(getString(R.string.LEADS_COUNT, arrCFollowUps.size()));
                tvAllCount.setText(getString(R.string.LEADS_COUNT, arrAllLeadsDOs.size()));
                // Ends on the Hot tab; while menuYellow is open the click does nothing, and the H+
                // list set above stays.
                llHot.performClick();

                hideloader();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (menuYellow.isOpened())
            menuYellow.close(true);
        else {
            llFloatingMenu.setVisibility(View.GONE);
            super.onBackPressed();
        }
    }

    /**
     * Filters the All list by customer name with a plain substring test on the lowercased, trimmed
     * name. For the query ram, a lead named Ramesh Kumar matches because ramesh kumar contains it.
     */
    private void performSearch(String strSearch) {
        arrProspects = new ArrayList<>();
        arrProspects.addAll(arrAllLeadsDOs);
        ArrayList<LeadsDO> al = new ArrayList<>();
        if (arrProspects.size() > 0 & arrProspects != null) {
            for (LeadsDO leadDO : arrProspects) {
                if (leadDO.customerName.toLowerCase().trim().contains(strSearch))
                    al.add(leadDO);

            }

        }
        // Visibility follows whether the All list holds any leads, not whether anything matched,
        // so a query with no matches shows an empty list.
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "all", al, strFrom));
        } else {

            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        llFloatingMenu.setVisibility(View.GONE);
        menuYellow.close(true);
        new Thread(new Runnable() {
            public void run() {
                if (NetworkUtility.isNetworkConnectionAvailable(ManagerMyLeadsActivity.this)) {

                    if (commonBL.getMyleads(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        }).start();

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHotPlus:
                if(!menuYellow.isOpened()){
                    // The chosen tab gets its highlighted background and the others the plain tab
                    // background; the Hot, Warm, Cold and All cases use level-coloured outlines
                    // for the tabs not chosen.
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);
                    if (arrHPlusFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        // A new adapter is built on each tap with the tab's level code, and the
                        // list slides in from the right.
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom));
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.llHot:
                if(!menuYellow.isOpened()){
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);
                    if (arrHFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "H", arrHFollowUps, strFrom));
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llWarm:
                if(!menuYellow.isOpened()){
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red_rectangle);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);
                    if (arrWFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "W", arrWFollowUps, strFrom));
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llCold:
                if(!menuYellow.isOpened()){
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red_rectangle);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);
                    if (arrCFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "C", arrCFollowUps, strFrom));
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llAll:
                if(!menuYellow.isOpened()){
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red_rectangle);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all);
                    // The All tab shows arrAllLeadsDOs, the same list that performSearch filters.
                    if (arrAllLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(ManagerMyLeadsActivity.this, "all", arrAllLeadsDOs, strFrom));
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llFromDate:
                if(!menuYellow.isOpened()){
                try {
                    // The picker opens on the current from-date, read back from fromCalendar.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    // English is forced while the picker is open; the dismiss listener restores
                    // the user's language.
                    changeLocale("en");
                    DatePickerDialog dialog = new DatePickerDialog(ManagerMyLeadsActivity.this, new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Type 1 checks the picked from-date against the current to-date.
                            boolean isBelow = getBelowExpDate(year, month, dayOfMonth, 1);
                            if (isBelow) {
                                // Only a valid pick updates fromCalendar, its dd-MM-yyyy label and
                                // the export date. Calendar months count from 0, so picker month 2
                                // with day 5 shows as 05-03 followed by the year.
                                fromCalendar.set(Calendar.YEAR, year);
                                fromCalendar.set(Calendar.MONTH, month);
                                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                excelFromDate = formatter.format(fromCalendar.getTime());
                                // The request runs on a new thread, and its reply again reaches
                                // dataRetreived, which rebuilds every list for the new range.
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (NetworkUtility.isNetworkConnectionAvailable(ManagerMyLeadsActivity.this)) {
                                            if (commonBL.getMyleads(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),
                                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
                                            }
                                        } else {
                                            showNoInternetDialog();
                                        }
                                    }
                                }).start();
                            } else {
                                // A from-date after the to-date leaves everything as it was and
                                // shows an alert.
                                showCustomDialog(ManagerMyLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    // The latest from-date that can be picked is now plus one hour: 60 * 60 * 1000
                    // = 3,600,000 ms added to the current time.
                    Calendar cal = Calendar.getInstance();
                    Date toDate = cal.getTime();
                    long milliTime = toDate.getTime();
                    milliTime = milliTime + 60 * 60 * 1000;
                    dialog.getDatePicker().setMaxDate(milliTime);
                    dialog.setTitle("");
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
                break;

            case R.id.llToDate:
                if(!menuYellow.isOpened()){
                    try {
                        // Same flow as the from-date, but the check uses type 2 and this picker
                        // gets no maximum date.
                        toYear = toCalender.get(Calendar.YEAR);
                        toMonth = toCalender.get(Calendar.MONTH);
                        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                        changeLocale("en");
                        DatePickerDialog dialog = new DatePickerDialog(ManagerMyLeadsActivity.this, new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // Type 2 rejects a to-date earlier than the current from-date.
                                boolean isBelow = getBelowExpDate(year, month, dayOfMonth, 2);
                                if (isBelow) {
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, month);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    tvToDate.setText(sdf.format(toCalender.getTime()));
                                    excelToDate = formatter.format(toCalender.getTime());
                                    new Thread(new Runnable() {
                                        public void run() {
                                            if (NetworkUtility.isNetworkConnectionAvailable(ManagerMyLeadsActivity.this)) {
                                                if (commonBL.getMyleads(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),
                                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
                                                }
                                            } else {
                                                showNoInternetDialog();
                                            }
                                        }
                                    }).start();
                                } else {
                                    // A rejected to-date puts the kept to-date back in the
                                    // label before the alert.
                                    tvToDate.setText(sdf.format(toCalender.getTime()));
                                    showCustomDialog(ManagerMyLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                }
                            }
                        }, toYear, toMonth, toDay);
                        Calendar cal = Calendar.getInstance();
                        Date toDate = cal.getTime();
                        dialog.setTitle("");
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imgExport:
                export();
                break;
            case R.id.llBack:
                finish();
                break;
            case R.id.llLeadByRole:
                // Opens the salesman list; type 2 makes a pick filter the leads again.
                showDialog(arrSalesman, tvLeadByRole, 2);
                break;
        }
    }

    /**
     * Returns true when the picked date keeps the range in order; the picked day is built on the
     * current time of day. Type 1 compares it with toCalender, and any other type compares it with
     * fromCalendar.
     */
    public boolean getBelowExpDate(int year, int month, int day, int type) {
        boolean isBelow = true;
        Calendar selCal = Calendar.getInstance();
        selCal.set(Calendar.YEAR, year);
        selCal.set(Calendar.MONTH, month);
        selCal.set(Calendar.DAY_OF_MONTH, day);
        Date selectedDate = selCal.getTime();
        if (type == 1) {
            // the selected from-date must not be after the current to-date
            Date dfrmDdate = toCalender.getTime();
            // Date.getYear, getMonth and getDate compare calendar fields only, so a same-day
            // from-date passes even when its time of day is later than the to-date's.
            if (dfrmDdate.getYear() == selectedDate.getYear() && dfrmDdate.getMonth() == selectedDate.getMonth() && dfrmDdate.getDate() == selectedDate.getDate()) {
                return isBelow;
            }
            // The empty branch means the pick is valid; isBelow is cleared only when the to-date
            // is before the picked from-date. With the to-date on the 15th, a from-date on the
            // 20th gives false.
            if (!dfrmDdate.before(selectedDate) || dfrmDdate.equals(selectedDate)) {

            } else {
                isBelow = false;
            }
        } else {
            // the selected to-date must not be before the current from-date
            Date dtoDate = fromCalendar.getTime();
            // This compares full timestamps. With the from-date on the 10th, a to-date on the 8th
            // is before it, so isBelow becomes false.
            if (!selectedDate.before(dtoDate) || dtoDate.equals(selectedDate)) {

            } else {
                isBelow = false;
            }
        }
        return isBelow;
    }

    /**
     * Slides a view in from one full parent width to the right into place over 500 ms, speeding up
     * as it moves.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Shows a full-width list dialog of arrDistrictsDOs with the remembered row checked. Type 1
     * gets the status title and checks selectedPosStaus, type 2 gets the salesman title and checks
     * selectedPosSales. Only type 2 acts on a pick, and any pick closes the dialog.
     */
    private void showDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // llClose only dismisses the dialog; no selection changes.
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        DialogAdapter IvAdapter;
        if(type == 1){
            IvAdapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosStaus);
        }else{
            IvAdapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosSales);
        }

        lvLanguage.setAdapter(IvAdapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        switch (type){
            case 1:
                tvTitle.setText(getResources().getString(R.string.text_Select_Status));
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.text_Select_Salesman));
                break;
        }

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A salesman pick stores its row, Id and UserId and filters the master list again
                // without a new request; picking row 0, the All entry, restores every lead.
                if(type == 2){
                    selectedPosSales = i;
                    selectSalemanDO = arrDistrictsDOs.get(i);
                    tvTextView.setText(selectSalemanDO.Name);
                    selectedSalesmanId = selectSalemanDO.Id;
                    selectedSalesmanUserId = selectSalemanDO.UserId;
                    selectedUserId = selectSalemanDO.UserId;
                    getLeads(selectedPosSales,selectedSalesmanUserId,selectedSalesmanId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_GET_MY_LEADS:
                if (!response.isError) {
                    Log.d("data1", response.data.toString());
                    JSONObject jResponse, jData;
                    JSONArray jsonLeadArray;
                    JSONObject leadObject;
                    // New lists replace the old ones before parsing, so a failure part way through
                    // leaves only the leads read so far.
                    arrHPlusFollowUps = new ArrayList<>();
                    arrHFollowUps = new ArrayList<>();
                    arrWFollowUps = new ArrayList<>();
                    arrCFollowUps = new ArrayList<>();
                    arrAllLeadsDOs = new ArrayList<>();
                    try {
                        // The reply must hold a Data object with a Prospects array. org.json
                        // getJSONObject, getString and getInt throw JSONException on a missing
                        // key, and the catch below then skips the drawing step.
                        jResponse = new JSONObject(response.data.toString());
                        String strDataValues = String.valueOf(jResponse.getJSONObject("Data"));
                        jData = new JSONObject(strDataValues);
                        jsonLeadArray = jData.getJSONArray("Prospects");

                        for (int i = 0; i < jsonLeadArray.length(); i++) {
                            leadObject = jsonLeadArray.getJSONObject(i);
                            Log.d("prosp78",""+leadObject.getString("ProspectId").toString());
                            LeadsDO leadsDO = new LeadsDO();
                            leadsDO.model = leadObject.getString("ModelId");
                            leadsDO.mobileNumber = leadObject.getString("Mobile");
                            leadsDO.wAppMobileNum = leadObject.getString("WhatsappNumber");
                            leadsDO.expDeliverydate = leadObject.getString("ExpDeliveryDate");
                            leadsDO.customerName = leadObject.getString("CustomerName");
                            leadsDO.prefLanguage = leadObject.getString("LanguageId");
                            leadsDO.leadGendate = leadObject.getString("ProspectDate");
                            leadsDO.address = leadObject.getString("Address");
                            leadsDO.village = leadObject.getString("Village");
                            leadsDO.post = leadObject.getString("Post");
                            leadsDO.block = leadObject.getString("Block");
                            leadsDO.tehsil = leadObject.getString("Tehsil");
                            leadsDO.pincode = leadObject.getString("Pincode");
                            leadsDO.leadLevel = leadObject.getString("Status");
                            leadsDO.modelName = leadObject.getString("ModelName");
                            leadsDO.modelImage = leadObject.getString("ModelImage");
                            leadsDO.city = leadObject.getString("City");
                            leadsDO.assignedBy = leadObject.getString("AssignedBy");
                            leadsDO.assignedByUser = leadObject.getString("AssignedByUser");
                            leadsDO.npccStatus = leadObject.getString("CurrentStage");
                            leadsDO.npccId = leadObject.getString("ProspectCode");
                            leadsDO.aadharNumber = leadObject.getString("AadharNumber");
                            leadsDO.fatherName = leadObject.getString("FatherName");
                            leadsDO.propId = leadObject.getInt("ProspectId");
                            leadsDO.saleOrderId = leadObject.getInt("SalesOrderId");
                            leadsDO.districtId = leadObject.getInt("DistrictId");
                            leadsDO.tehsilId = leadObject.getInt("TehsilId");
                            leadsDO.villageId = leadObject.getInt("VillageId");
                            leadsDO.postId = leadObject.getInt("PostId");
                            leadsDO.blockId = leadObject.getInt("BlockId");
                            leadsDO.followupDate = leadObject.getString("FollowupDate");
                            leadsDO.nextFollowupDate = leadObject.getString("NextFollowUpDate");
                            leadsDO.salesmanId = leadObject.getInt("SalesmanId");
                            leadsDO.salesMan = leadObject.getString("SalesmanName");
                            leadsDO.ModeofSaleId = leadObject.getString("FinanceModeId");
                            leadsDO.ModeOfSaleName = leadObject.getString("FinanceModeName");
                            leadsDO.allotmentId = leadObject.getInt("AllotmentId");
                            leadsDO.isPerforma = leadObject.getString("IsPerforma");
                            leadsDO.isTradePlate = leadObject.getString("IsTradePlate");
                            leadsDO.syncId = leadObject.getString("SyncId");

                            leadsDO.CCStatus = leadObject.getString("CCStatus");
                            leadsDO.CCDate = leadObject.getString("CCDate");
                            leadsDO.CCIsAddInfoReq = leadObject.getString("CCIsAddInfoReq");
                            leadsDO.CCAddInfo = leadObject.getString("CCAddInfo");
                            leadsDO.CCRejectReason = leadObject.getString("CCRejectReason");
                            leadsDO.isAssigned = leadObject.getString("IsAssigned");

                            // Status picks the list: H, H+ and W each go to their own list, and
                            // any other status goes to the cold list. Every lead also goes to the
                            // All list.
                            if (leadObject.getString("Status").equalsIgnoreCase("H")) {
                                arrHFollowUps.add(leadsDO);
                            } else if (leadObject.getString("Status").equalsIgnoreCase("H+")) {
                                arrHPlusFollowUps.add(leadsDO);
                            } else if (leadObject.getString("Status").equalsIgnoreCase("W")) {
                                arrWFollowUps.add(leadsDO);
                            } else {
                                arrCFollowUps.add(leadsDO);
                            }
                            arrAllLeadsDOs.add(leadsDO);
                        }// end for loop Array
                        // The master copy is refreshed so that later salesman picks filter this
                        // reply.
                        arrAllTempLeadsDOs.clear();
                        arrAllTempLeadsDOs.addAll(arrAllLeadsDOs);
                        // With All selected the lists are drawn as parsed; otherwise getLeads
                        // first narrows them to the remembered salesman.
                        if(selectedPosSales == 0){
                            loadData();
                        }else{
                            getLeads(selectedPosSales,selectedSalesmanUserId,selectedSalesmanId);
                        }
                        Log.d("leadsValue", "hot" + arrHFollowUps.size() + " Warm " + arrWFollowUps.size() + " Cold " + arrCFollowUps.size() + "" +
                                " all leads" + arrAllLeadsDOs.size());
                    } catch (Exception e) {
                        Log.d("exception", e.getMessage());
                    }
                    // The loader is hidden whether or not parsing succeeded.
                    hideloader();
                } else {
                    Log.d("data2", response.data.toString());
                    hideloader();
                }
                break;
            case WS_GET_MY_LEAD_EXCEL_FILE:
                try {
                    if (!response.isError) {
                        JSONObject jobj = new JSONObject(response.data.toString());
                        // Data holds the file URL as text, and any double quotes around it are
                        // stripped before download splits it.
                        excelFileURL = jobj.get("Data").toString();
                        excelFileURL = excelFileURL.replaceAll("\"","");
                        hideloader();
                        download();
                    } else {
                        hideloader();
                        // On error the reply data itself is shown as the alert text.
                        String errorMessage = (String) response.data;
                        showPopup(ManagerMyLeadsActivity.this, getString(R.string.ALERT), errorMessage,
                                getString(R.string.OK), "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }

    }

    /**
     * Rebuilds the four level lists from the master copy. Row 0 keeps every lead, and any other
     * row keeps only leads whose salesmanId equals the picked Id. A lead is placed only when its
     * level is H+, H, W or C, case ignored, so any other level is left out here.
     */
    private void getLeads(int selectedPosSales,int selectedSalesmanUserId, int selectedSalesmanId) {

        arrHPlusFollowUps.clear();
        arrHFollowUps.clear();
        arrWFollowUps.clear();
        arrCFollowUps.clear();
        if(selectedPosSales == 0){
            isSalesman = false;
            if (arrAllTempLeadsDOs.size() > 0) {
                for (LeadsDO leadDo : arrAllTempLeadsDOs) {

                    if (leadDo.leadLevel.equalsIgnoreCase("H+")) {
                        arrHPlusFollowUps.add(leadDo);
                    } else if (leadDo.leadLevel.equalsIgnoreCase("H")) {
                        arrHFollowUps.add(leadDo);
                    } else if (leadDo.leadLevel.equalsIgnoreCase("W")) {
                        arrWFollowUps.add(leadDo);
                    } else if (leadDo.leadLevel.equalsIgnoreCase("C")) {
                        arrCFollowUps.add(leadDo);
                    }
                }
            }
        }else{
            // Both branches filter the same way and differ only in isSalesman, which decides whose
            // user id the export sends; picking the signed-in user keeps the user's own id.
            if(selectedSalesmanUserId == preferences.getIntFromPreference(Preferences.USER_ID, 0)) {
                isSalesman = false;
                if (arrAllTempLeadsDOs.size() > 0) {
                    for (LeadsDO leadDo : arrAllTempLeadsDOs) {

                        if (selectedSalesmanId == leadDo.salesmanId && leadDo.leadLevel.equalsIgnoreCase("H+")) {
                            arrHPlusFollowUps.add(leadDo);
                        } else if (selectedSalesmanId == leadDo.salesmanId && leadDo.leadLevel.equalsIgnoreCase("H")) {
                            arrHFollowUps.add(leadDo);
                        } else if (selectedSalesmanId == leadDo.salesmanId && leadDo.leadLevel.equalsIgnoreCase("W")) {
                            arrWFollowUps.add(leadDo);
                        } else if (selectedSalesmanId == leadDo.salesmanId && leadDo.leadLevel.equalsIgnoreCase("C")) {
                            arrCFollowUps.add(leadDo);
                        }
                    }
                }
            }else{
                isSalesman = true;
                if (arrAllTempLeadsDOs.size() > 0) {
                    for (LeadsDO leadDo : arrAllTempLeadsDOs) {

                        if (leadDo.salesmanId == selectedSalesmanId && leadDo.leadLevel.equalsIgnoreCase("H+")) {
                            arrHPlusFollowUps.add(leadDo);
                        } else if (leadDo.salesmanId == selectedSalesmanId && leadDo.leadLevel.equalsIgnoreCase("H")) {
                            arrHFollowUps.add(leadDo);
                        } else if (leadDo.salesmanId == selectedSalesmanId && leadDo.leadLevel.equalsIgnoreCase("W")) {
                            arrWFollowUps.add(leadDo);
                        } else if (leadDo.salesmanId == selectedSalesmanId && leadDo.leadLevel.equalsIgnoreCase("C")) {
                            arrCFollowUps.add(leadDo);
                        }
                    }
                }
            }
        }

        arrAllLeadsDOs.clear();
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);
        // loadData rebuilds the All list from all four level lists, redraws the counts and shows
        // the Hot tab.
        loadData();
    }

    /**
     * Resets the export menu to one Download entry with Id 1.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = getString(R.string.DOWNLOAD);
        arrPrintOpts.add(ddo);
    }

    /**
     * Rebuilds the options and shows them in a popup anchored below the export icon.
     */
    private void export() {
        loadPrintOptions();
        popupWindowFilter = popupWindowBrands();
        popupWindowFilter.showAsDropDown(imgExport, 0, 0);
    }

    /**
     * Builds a focusable popup holding a ListView of arrPrintOpts, 140 times the pixel factor wide
     * and as tall as its content; the transparent background lets the list's own drawable show.
     */
    public PopupWindow popupWindowBrands() {

        final PopupWindow popupWindow = new PopupWindow(this);
        ListView list = new ListView(this);
        list.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        list.setDividerHeight(0);
        list.setAdapter(new CustomSpinnerAdapter(this, arrPrintOpts, "test"));
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(list);
        return popupWindow;
    }

    /**
     * Lists the export options. Tapping a row marks only that row as selected, starts the report
     * request and closes the popup.
     */
    class CustomSpinnerAdapter extends BaseAdapter {

        private Context context;
        private String flag;
        private ArrayList<DistrictsDO> printOptions;
        private LayoutInflater inflater;
        /**
         * A single holder field shared by the adapter; getView assigns it for each row before
         * using it.
         */
        private ViewHolder holder;

        public CustomSpinnerAdapter(Context context, ArrayList<DistrictsDO> printOptions, String flag) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.printOptions = printOptions;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            // The row count follows arrPrintOpts, which loadPrintOptions fills with one entry.
            return printOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return printOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }

        /**
         * Reuses convertView when one is given and reaches its holder through the tag, so inflate
         * and findViewById run only for new rows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                vi = inflater.inflate(R.layout.listitem_spinner, parent, false);

                holder = new ViewHolder();


                holder.brandname = (TextView) vi.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) vi.findViewById(R.id.ivSelect);
                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }
            try {
                // The check icon is chosen from isSelect, but the icon itself stays hidden.
                holder.ivSelect.setVisibility(View.GONE);
                holder.brandname.setText(printOptions.get(position).Name);
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (printOptions.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: only the tapped position ends with isSelect set to true.
                        for (int i = 0; i < printOptions.size(); i++) {
                            if (i == position) {
                                printOptions.get(i).isSelect = true;
                            } else {
                                printOptions.get(i).isSelect = false;
                            }
                        }
                        notifyDataSetChanged();
                        // The export request starts before the popup closes.
                        getReport( );
                        if (popupWindowFilter != null && popupWindowFilter.isShowing())
                            popupWindowFilter.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Sends the export request when online and shows a loader if CommonBL accepted it; the reply
     * comes back as WS_GET_MY_LEAD_EXCEL_FILE in dataRetreived. Offline it shows an error popup
     * and sends nothing.
     */
    private void getReport( ) {
        if (NetworkUtility.isNetworkConnectionAvailable(ManagerMyLeadsActivity.this)) {
            if (commonBL.getMyLeadExcelFile(getJsonRequest())) {
                showloader(getString(R.string.MSG_FETCHING_DETAILS));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA),
                    getString(R.string.OK), "", "");
        }
    }

    /**
     * Builds the export body with the same range as the leads list but in yyyy-MM-dd HH:mm:ss
     * form, plus the dealer, company, user and branch ids and IsExportExcel set to 1. The keys are
     * the JsonTags constant names.
     */
    private String getJsonRequest() {
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put(JsonTags.FromDate.name(),excelFromDate);
            mainObj.put(JsonTags.ToDate.name(),excelToDate);
            mainObj.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            mainObj.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            // isSalesman comes from the last getLeads run; it stays false until a salesman other
            // than the user is picked.
            if(isSalesman){
                mainObj.put(JsonTags.UserId.name(), selectedSalesmanUserId);
            }else{
                mainObj.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            }
            // The branch id is read under the literal key BRANCH_ID, with 0 as the default.
            mainObj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            mainObj.put(JsonTags.IsExportExcel.name(), "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj.toString();
    }

    /**
     * True when the first export option is marked. arrPrintOpts is empty until loadPrintOptions
     * runs, and get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public boolean isEmailType() {
        if (arrPrintOpts.get(0).isSelect){
            return true;
        }
        return false;
    }

    /**
     * Names the local file after the last path segment of excelFileURL, with MyLead replaced by
     * LeadReport: a URL ending in MyLead_7.xlsx is saved as LeadReport_7.xlsx. The name is kept in
     * filename for onPostExecute.
     */
    private void download() {
        String[] names = excelFileURL.split("/");
        String str = names[names.length - 1];
        filename = str.replace("MyLead", "LeadReport");
        String fileName = filename.trim();
        if (NetworkUtility.isNetworkConnectionAvailable(this))
            new DownloadJobCardFile().execute(excelFileURL, fileName);
        else
            showNoInternetDialog();
    }

    /**
     * Creates the target file, starts the download thread and shows the saved message in
     * onPostExecute, or the error message when nothing was fetched.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {
        /**
         * Kept so that onPostExecute can check whether any bytes were written.
         */
        private File downloadedFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays up until onPostExecute hides it.
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Expects the URL first and the file name second, the order in which download passes
            // them.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String fileBasePath = FileUtils.getFileDirectoryPath(ManagerMyLeadsActivity.this);
            // Files go to a REPORT_PATH folder under the app's file directory. mkdirs creates it
            // when it is missing, and createNewFile leaves an existing file in place.
            final File folder = new File(fileBasePath, getResources().getString(R.string.REPORT_PATH));
            folder.mkdirs();
            File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final File downloadPdfFile = pdfFile;
            downloadedFile = pdfFile;
            // The file is fetched on its own thread, and doInBackground waits for it to finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, downloadPdfFile);
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            Uri localUri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ManagerMyLeadsActivity.this) + getResources().getString(R.string.REPORT_PATH) + filename.trim()));
            // Success is judged by a non-empty file; length() is 0 for an empty or missing file,
            // which shows the error popup instead.
            if (localUri != null && downloadedFile.length() > 0) {
                showPopup(ManagerMyLeadsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_EXCEL_SAVED), getString(R.string.OK), "", "");
            } else {
                showPopup(ManagerMyLeadsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Rows for the status or salesman dialog, with a check shown only at the position given when
     * the adapter is built.
     */
    class DialogAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int selectedPos;

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // selectedPos is fixed when the adapter is made, so the check does not move until the
            // dialog is built again.
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            try {
                DistrictsDO districtsDO = arrDistrictsDOs.get(position);
                holder.tvLanguageName.setText(districtsDO.Name);
            } catch (Exception e) {
            }
            return view;
        }

        /**
         * Swaps in a new list and redraws; the checked row keeps the same index.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDO) {
            this.arrDistrictsDOs = arrDistrictsDO;
            notifyDataSetChanged();
        }
    }
}
