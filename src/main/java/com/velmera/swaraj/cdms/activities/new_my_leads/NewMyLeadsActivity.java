/*
 * Shows the user's leads for a date range, split into tabs by lead status, and exports the same
 * range as a spreadsheet saved on the device. initialize builds the views and sets the range from
 * intent extras or the current month, then asks CommonBL for leads. onResume and every accepted
 * date pick ask again. Replies come back through dataRetreived, which parses the prospects into
 * per-status lists and hands them to loadData to fill the counts and pick the opening tab. Tab
 * clicks and the name search only swap the RecyclerView adapter over those lists. The export icon
 * opens a one-item popup; choosing it requests a file URL, and that reply starts an AsyncTask that
 * downloads the file into the app's report folder.
 */
package com.velmera.swaraj.cdms.activities.new_my_leads;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.adapters.MyLeadsRecycleAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.MyLeadsListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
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
 * Lists the user's leads in H+, H, W and C tabs plus an All tab, filtered by a from/to date range,
 * with a name search and an Excel export. The lead lists are empty until the first successful
 * WS_GET_MY_LEADS response.
 */
public class NewMyLeadsActivity extends BaseActivity implements View.OnClickListener, MyLeadsListner, DataListener {

    public LinearLayoutManager linearLayoutManager;
    /**
     * Formats dates as yyyy-MM-dd HH:mm:ss for the export request only. The lead list request
     * sends the text shown in tvFromDate and tvToDate instead.
     */
    SimpleDateFormat formatter;

    private RelativeLayout llMyLeads;
    private LinearLayout llHotPlus, llHot, llWarm, llCold, llAll, llType, llDateFilter;
    private RecyclerView rvMyLeads;
    private TextView tvNoData, tvHotPlusCount, tvHotCount, tvWarmCount, tvColdCount, tvAllCount;

    /**
     * dataRetreived refills these per-status lists from scratch on each successful reply. loadData
     * then rebuilds arrAllLeadsDOs in H+, H, W, C order. arrProspects is only a scratch copy that
     * performSearch reads.
     */
    private ArrayList<LeadsDO> arrHotPlusLeadsDOs = new ArrayList<>(), arrHotLeadsDOs = new ArrayList<>(), arrWarmLeadsDOs = new ArrayList<>(), arrColdLeadsDOs = new ArrayList<>(), arrAllLeadsDOs = new ArrayList<>(), arrProspects;
    private MyLeadsRecycleAdapter myLeadsNewAdapter;

    /**
     * loadData rebuilds these from arrAllLeadsDOs on each reply. They serve only to put the All
     * list in status order; no tab shows them directly.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();

    private ImageView ivCross;
    private EditText etSearch;
    private LinearLayout llSearch;
    /**
     * Passed unchanged as the last argument to every MyLeadsRecycleAdapter built in this activity.
     */
    private String strFrom = "";
    /**
     * Zero means no salesman filter. A SalesManId extra sets it, which keeps only that salesman's
     * leads in dataRetreived and puts salesManName in the title.
     */
    private int salesManId = 0;
    private String salesManName = "";

    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    /**
     * Hold the chosen range. The pickers edit them, getBelowExpDate compares them, and the
     * from-date picker uses toCalender as its upper bound.
     */
    private Calendar fromCalendar, toCalender;
    public TextView tvFromDate, tvToDate;

    private LinearLayout llFromDate, llToDate;

    /**
     * fromDate and toDate hold the range passed in by intent extras. The int fields copy a
     * calendar's year, month and day just before a picker opens; the to-date copy is what restores
     * toCalender when a pick is rejected.
     */
    private String fromDate = "", toDate = "";
    private int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;

    private ArrayList<Language> arrLanguage = new ArrayList<>();
    /**
     * Options for the export popup, filled by loadPrintOptions. CustomSpinnerAdapter marks the
     * chosen one through its isSelect flag.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * The export popup now on screen. The adapter's click handler dismisses it after an option is
     * chosen.
     */
    private PopupWindow popupWindowFilter;
    /**
     * Built in initialize with this activity, which implements DataListener. Replies to getMyleads
     * and getMyLeadExcelFile are handled in dataRetreived.
     */
    private CommonBL commonBL;
    final int DEALER_MONTHLY_CALLBACK = 0;
    final int GET_REPORT_FOR_SEND_CALLBACK = 1;
    final int GET_REPORT_FOR_DOWNLOAD_CALLBACK = 2;

    int optionType = 0;
    /**
     * excelFromDate and excelToDate follow the accepted picks in formatter's pattern and go into
     * the export request. excelFileURL and filename hold the latest export reply and the name
     * derived from it; download and onPostExecute read them later.
     */
    String excelToDate = "", excelFromDate = "", excelFileURL = "", filename = "";

    /**
     * Builds the screen once, and the order of steps matters. Views are looked up before the date
     * range is set. The range text must be in the TextViews before getMyleads reads it. Listeners
     * are attached before the layout is added to llBaseMiddle.
     */
    @Override
    public void initialize() {

        // Swaps the base header for the arrow header with a title, and hides the floating menu and
        // the notification badge; only the export icon is added.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myleads));
        llFloatingMenu.setVisibility(View.GONE);
        imgExport.setVisibility(View.VISIBLE);

        ivNotificationArrow.setVisibility(View.GONE);
        tvArrowNotificationCount.setVisibility(View.GONE);

        // Locale.US keeps the digits and pattern output the same on every device locale, which the
        // export request relies on.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Inflated without a parent; its layout params are supplied when it is added to
        // llBaseMiddle at the end of initialize.
        llMyLeads = (RelativeLayout) inflater.inflate(R.layout.activity_new_my_leads, null);

        llHotPlus = llMyLeads.findViewById(R.id.llHotPlus);
        llHot = llMyLeads.findViewById(R.id.llHot);
        llWarm = llMyLeads.findViewById(R.id.llWarm);
        llCold = llMyLeads.findViewById(R.id.llCold);
        llAll = llMyLeads.findViewById(R.id.llAll);
        llType = llMyLeads.findViewById(R.id.llType);
        tvNoData = llMyLeads.findViewById(R.id.tvNoData);
        tvHotPlusCount = llMyLeads.findViewById(R.id.tvHotPlusCount);
        tvHotCount = llMyLeads.findViewById(R.id.tvHotCount);
        tvWarmCount = llMyLeads.findViewById(R.id.tvWarmCount);
        tvColdCount = llMyLeads.findViewById(R.id.tvColdCount);
        tvAllCount = llMyLeads.findViewById(R.id.tvAllCount);
        rvMyLeads = llMyLeads.findViewById(R.id.rvMyLeads);
        llDateFilter = llMyLeads.findViewById(R.id.llDateFilter);
        etSearch = llMyLeads.findViewById(R.id.etSearch);
        ivCross = llMyLeads.findViewById(R.id.ivCross);
        llSearch = llMyLeads.findViewById(R.id.llSearch);

        // Fills arrLanguage; nothing else in initialize reads it.
        loadLanguageData();

        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        // The list's size does not depend on adapter contents, so RecyclerView can skip relayout
        // when the adapter changes.
        rvMyLeads.setHasFixedSize(true);
        // The loader stays up until a reply or loadData hides it. It is shown here before the
        // network check, so the no-internet path leaves it to the dialog.
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));

        // Opened for one salesman: the title changes to that salesman's name, and salesManId
        // filters the parsed leads.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = getIntent().getExtras().getInt("SalesManId");
            salesManName = getIntent().getExtras().getString("SalesManName");
            tvBaseArrowTitle.setText(salesManName);
        }

        tvFromDate = llMyLeads.findViewById(R.id.tvFromDate);
        tvToDate = llMyLeads.findViewById(R.id.tvToDate);
        llFromDate = llMyLeads.findViewById(R.id.llFromDate);
        llToDate = llMyLeads.findViewById(R.id.llToDate);

        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();

        // When the From extra exists, both extras are read, and they must match LOCAL_DATE_FORMAT.
        // If either fails to parse, both calendars stay at the current time and both export dates
        // stay empty, while the TextViews still show the raw extras.
        if (getIntent() != null && getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
            fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
            toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            tvFromDate.setText(fromDate);
            tvToDate.setText(toDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateTimeFormatter.getInstance(getBaseContext()).LOCAL_DATE_FORMAT, Locale.US);
            try {
                Date date1A = dateFormat.parse(fromDate);
                Date date1 = dateFormat.parse(toDate);
                excelFromDate = formatter.format(date1A);
                excelToDate = formatter.format(date1);
                fromCalendar.setTime(date1A);
                toCalender.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Default range is the current month so far. Only DAY_OF_MONTH is moved to 1, so
            // fromCalendar and excelFromDate keep the current time of day rather than midnight.
            fromCalendar = Calendar.getInstance();
            fromCalendar.add(Calendar.DATE, 0);
            fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
            fromYear = fromCalendar.get(Calendar.YEAR);
            fromMonth = fromCalendar.get(Calendar.MONTH);
            fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

            toYear = toCalender.get(Calendar.YEAR);
            toMonth = toCalender.get(Calendar.MONTH);
            toDay = toCalender.get(Calendar.DAY_OF_MONTH);
            excelFromDate = formatter.format(fromCalendar.getTime());
            excelToDate = formatter.format(toCalender.getTime());
            // The text comes from CalendarUtils, not from the calendars above. The lead request
            // sends this text, so it must use the same format that getMyleads expects.
            tvFromDate.setText(CalendarUtils.getFirstDayofMonth());
            tvToDate.setText(CalendarUtils.getCurrentDate());
        }

        // Only the TextViews of the date fields get this listener here; the llFromDate and
        // llToDate cases in onClick are reached only through them.
        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        imgExport.setOnClickListener(this);

        // Preferences must exist before the request below reads dealer, company and user ids. Each
        // id falls back to 0 when it is not stored.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(NewMyLeadsActivity.this);
        // getMyleads returns whether a request was sent; only then is the loader shown again. With
        // no connection, a dialog is shown and the lists stay empty.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getMyleads(tvFromDate.getText().toString().trim(),
                    tvToDate.getText().toString().trim(),
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
            }
        } else {
            showNoInternetDialog();
        }

        // The arrow finishes this activity directly, unlike the system back key, which goes to
        // NewOptionsMenuActivity.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFloatingMenu.setVisibility(View.GONE);
                finish();
            }
        });

        // Runs the name search from the keyboard's search action.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Switches to the All tab on every editor action, even a non-search action or an
                // empty field, before any search replaces the adapter.
                llAll.performClick();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input shows an alert and returns false, so the keyboard's default
                    // handling still runs.
                    if (etSearch.length() > 0) {
                        // The query is trimmed and lowercased here; performSearch compares it with
                        // lowercased names.
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else
                        showCustomDialog(NewMyLeadsActivity.this, getString(R.string.ALERT), "Invalid input data.", getString(R.string.OK), "", "");
                }
                return false;
            }
        });

        // Clearing the search returns to the H tab, not the All tab the search used.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                llHot.performClick();
            }
        });
        // Adding the layout last means every view and listener above is ready before the screen is
        // shown.
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lists leads whose customer name contains the query, ignoring case and surrounding spaces.
     * For example, the query ram matches Ramesh and Sriram but not Mohan. Only arrAllLeadsDOs is
     * searched, so results follow the All list's H+, H, W, C order.
     */
    private void performSearch(String trim) {
        // A fresh copy, so the loop reads a fixed snapshot even if arrAllLeadsDOs is replaced
        // later.
        arrProspects = new ArrayList<>();
        arrProspects.addAll(arrAllLeadsDOs);

        ArrayList<LeadsDO> arrAll = new ArrayList<>();
        if (arrProspects.size() > 0 & arrProspects != null) {
            for (LeadsDO cdo : arrProspects) {
                if (cdo.customerName.toLowerCase().trim().contains(trim)) {
                    arrAll.add(cdo);
                }
            }
        }
        // This checks the unfiltered copy, so when leads exist but none match, the list is shown
        // with no rows instead of tvNoData. tvNoData appears only when there are no leads at all.
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // The adapter gets the all type, as the All tab does, but over the filtered list.
            myLeadsNewAdapter = new MyLeadsRecycleAdapter(this, "all", arrAll, strFrom);
            rvMyLeads.setAdapter(myLeadsNewAdapter);
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back does not call super. It opens NewOptionsMenuActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which closes the activities above an existing options-menu instance in the task, this one
     * included.
     */
    @Override
    public void onBackPressed() {
        llFloatingMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, NewOptionsMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Closes the floating menu and stops any voice recording before the activity loses focus.
     */
    @Override
    protected void onPause() {
        menuYellow.close(true);

        stopVoiceRecording();

        super.onPause();
    }

    /**
     * Refetches on every resume using the range text on screen, so coming back from another screen
     * refreshes the lists and counts. The network check and the request run on a new thread, and
     * dataRetreived handles the reply.
     */
    @Override
    protected void onResume() {
        menuYellow.close(true);

        llFloatingMenu.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtility.isNetworkConnectionAvailable(NewMyLeadsActivity.this)) {
                    if (commonBL.getMyleads(tvFromDate.getText().toString().trim(),
                            tvToDate.getText().toString().trim(),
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

    /**
     * Runs after dataRetreived has filled the per-status lists. It rebuilds the All list in status
     * order, reverses the H, W and C tab lists, then sets the counts and the opening tab on the UI
     * thread. Example: the server returns A(H), B(H+), C(H). dataRetreived gives Hot [A, C], H+
     * [B] and All [A, B, C]. This method turns those into Hot [C, A] and All [B, C, A], and H+
     * stays [B]. Calling it twice without a new reply would reverse the tab lists back.
     */
    private void loadData() {
        arrHPlusFollowUps = new ArrayList<>();
        arrHFollowUps = new ArrayList<>();
        arrWFollowUps = new ArrayList<>();
        arrCFollowUps = new ArrayList<>();

        // Null leads and leads with no level are skipped. A level outside H+, H, W and C matches
        // nothing here, so it is dropped from All even though dataRetreived placed it in the cold
        // list.
        for (int i = 0; i < arrAllLeadsDOs.size(); i++) {
            if (arrAllLeadsDOs.get(i) != null && arrAllLeadsDOs.get(i).leadLevel != null) {
                if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
                    arrHPlusFollowUps.add(arrAllLeadsDOs.get(i));
                } else if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")) {
                    arrHFollowUps.add(arrAllLeadsDOs.get(i));
                } else if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")) {
                    arrWFollowUps.add(arrAllLeadsDOs.get(i));
                } else if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")) {
                    arrCFollowUps.add(arrAllLeadsDOs.get(i));
                }
            }
        }

        // Each status group enters the All list in reverse of server order.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);

        // Reverses the H, W and C tab lists in place; the H+ tab list is not reversed and keeps
        // server order.
        Collections.reverse(arrHotLeadsDOs);
        Collections.reverse(arrWarmLeadsDOs);
        Collections.reverse(arrColdLeadsDOs);
        // Rebuild the full list ordered H+, H, W, C
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);

        // Views are touched only on the UI thread, because the thread that calls dataRetreived is
        // not fixed here.
        NewMyLeadsActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                // With H+ leads, the H+ tab opens first. Otherwise the H tab is opened through its
                // click handler.
                if (arrHotPlusLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsNewAdapter = new MyLeadsRecycleAdapter(NewMyLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsNewAdapter);
                    // The H+ count is a bare number. The other counts in this branch go through
                    // the LEADS_COUNT string.
                    tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());

                    NewMyLeadsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            llType.setBackgroundResource(R.drawable.tab_back);
                            llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                            llHot.setBackgroundResource(R.drawable.tab_background);
                            llWarm.setBackgroundResource(R.drawable.tab_background);
                            llCold.setBackgroundResource(R.drawable.tab_background);
                            llAll.setBackgroundResource(R.drawable.tab_background);

                            // Counts are the tab list sizes. The All count uses the rebuilt All
                            // list, which can be smaller than the four tab counts added together
                            // when a lead has an unknown level.
                            tvHotCount.setText(getString(R.string.LEADS_COUNT, arrHotLeadsDOs.size()));
                            tvWarmCount.setText(getString(R.string.LEADS_COUNT, arrWarmLeadsDOs.size()));
                            tvColdCount.setText(getString(R.string.LEADS_COUNT, arrColdLeadsDOs.size()));
                            tvAllCount.setText(getString(R.string.LEADS_COUNT, arrAllLeadsDOs.size()));


                            hideloader();
                        }
                    });
                } else {
                    // No H+ leads: every count is a bare number, and llHot.performClick shows the
                    // H tab. That click does nothing while the floating menu is open, leaving the
                    // previous adapter in place.
                    NewMyLeadsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());
                            tvHotCount.setText("" + arrHotLeadsDOs.size());
                            tvWarmCount.setText("" + arrWarmLeadsDOs.size());
                            tvColdCount.setText("" + arrColdLeadsDOs.size());
                            tvAllCount.setText("" + arrAllLeadsDOs.size());
                            llHot.performClick();
                            hideloader();
                        }
                    });
                }
            }
        });

        // Hides the loader right away as well. The posted runnables hide it again once they run.
        hideloader();
    }

    /**
     * Handles the export icon, the five tabs and the two date fields. Each tab case paints its own
     * tab as selected and the others as unselected. It then builds a new adapter over the live
     * list, or shows tvNoData when that list is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the export popup below the icon; the actual request starts only after an
            // option is tapped.
            case R.id.imgExport:
                export();
                break;
            case R.id.llHotPlus:
                // tabs ignore clicks while the floating menu is open
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);
                    if (arrHotPlusLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(NewMyLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                        // The H+, W and C tabs slide their list in from the right. The H and All
                        // tabs swap it without animation.
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.llHot:
                // tabs ignore clicks while the floating menu is open
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);
                    // The H tab is the only one whose selected style also reshapes the W, C and
                    // All tabs into plain rectangles while H gets its own background.
                    if (arrHotLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(NewMyLeadsActivity.this, "H", arrHotLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llWarm:
                // tabs ignore clicks while the floating menu is open
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red_rectangle);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);

                    if (arrWarmLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(NewMyLeadsActivity.this, "W", arrWarmLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.llCold:
                // tabs ignore clicks while the floating menu is open
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red_rectangle);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all_rectangle);
                    if (arrColdLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(NewMyLeadsActivity.this, "C", arrColdLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.llAll:
                // tabs ignore clicks while the floating menu is open
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.background_hot_red_rectangle);
                    llWarm.setBackgroundResource(R.drawable.background_yellow_warm_rectangle);
                    llCold.setBackgroundResource(R.drawable.background_blue_cold_rectangle);
                    llAll.setBackgroundResource(R.drawable.background_orangle_all);
                    if (arrAllLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(NewMyLeadsActivity.this, "all", arrAllLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Picks the end of the range. The day is accepted only when it is not before the
            // from-date; an accepted day updates the text and the export date and refetches the
            // leads.
            case R.id.tvToDate:
            case R.id.llToDate:
                try {
                    // Saves the current to-date first; a rejected pick restores toCalender from
                    // these fields.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                            // toCalender is changed before validation, so getBelowExpDate compares
                            // the new day against the from-date.
                            toCalender.set(Calendar.YEAR, selectedyear);
                            toCalender.set(Calendar.MONTH, selectedmonth);
                            toCalender.set(Calendar.DAY_OF_MONTH, selectedday);

                            // Picks are written as dd-MM-yyyy. This text is what getMyleads
                            // receives.
                            SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getBelowExpDate()) {
                                tvToDate.setText(originalFormat.format(toCalender.getTime()));
                                // The export end date is updated only for accepted picks, so it
                                // stays in step with tvToDate.
                                excelToDate = formatter.format(toCalender.getTime());
                                if (NetworkUtility.isNetworkConnectionAvailable(NewMyLeadsActivity.this)) {
                                    // The refetch runs after an accepted pick only, using both
                                    // date texts as they now stand.
                                    if (commonBL.getMyleads(tvFromDate.getText().toString().trim(),
                                            tvToDate.getText().toString().trim(),
                                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
                                    }
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // On rejection the calendar returns to the last accepted to-date
                                // and an alert explains the range.
                                toCalender.set(toYear, toMonth, toDay);
                                showCustomDialog(NewMyLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Date convertedDate = Calendar.getInstance().getTime();
                    mDatePicker.setTitle("");
                    mDatePicker.show();

                    // Set after show, but it runs on every dismissal, whether a date was set or
                    // the dialog was cancelled. It passes changeLocale the result of loadData for
                    // the stored LANG_SEL_ID, parsed by StringUtils.getInt.
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Picks the start of the range. It follows the same accept, update and refetch steps
            // as the to-date.
            case R.id.tvFromDate:
            case R.id.llFromDate:
                try {
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                            fromCalendar.set(Calendar.YEAR, selectedyear);
                            fromCalendar.set(Calendar.MONTH, selectedmonth);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

                            SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // A rejected from-date only shows the alert; tvFromDate and
                            // excelFromDate keep their previous values.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(originalFormat.format(fromCalendar.getTime()));
                                excelFromDate = formatter.format(fromCalendar.getTime());
                                if (NetworkUtility.isNetworkConnectionAvailable(NewMyLeadsActivity.this)) {
                                    if (commonBL.getMyleads(tvFromDate.getText().toString().trim(),
                                            tvToDate.getText().toString().trim(),
                                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
                                    }
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                showCustomDialog(NewMyLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);

                    // The from-date picker cannot go past the current to-date, so most
                    // out-of-range choices are blocked before validation.
                    Date convertedDate = toCalender.getTime();
                    mDatePicker.getDatePicker().setMaxDate(convertedDate.getTime());

                    mDatePicker.setTitle("");
                    mDatePicker.show();

                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Finishes the screen directly, as the arrow's own listener in initialize does.
            case R.id.llBack:
                llFloatingMenu.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    /**
     * Builds a slide that starts one full parent width to the right and ends in place, over 500
     * ms, speeding up as it goes. A new Animation is made for each call.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Replaces the contents of arrAllLeadsDOs in place. The per-status lists, the counts and the
     * adapter are not refreshed here.
     */
    @Override
    public void UpdateMyLeads(ArrayList<LeadsDO> myLeadListner) {
        arrAllLeadsDOs.clear();
        arrAllLeadsDOs.addAll(myLeadListner);
    }


    /**
     * Called with each CommonBL reply. A lead-list reply rebuilds every list and passes them to
     * loadData. An export reply yields the file URL and starts the download. Other methods are
     * ignored.
     */
    @Override
    public void dataRetreived(final Response response) {
        // The switch on response.method sends each reply type to its own handling.
        switch (response.method) {
            case WS_GET_MY_LEADS:
                if (!response.isError) {
                    Log.d("data1", response.data.toString());
                    // New lists rather than clear(), so an adapter still bound to an old list
                    // keeps its rows until loadData or a tab sets a new adapter.
                    arrHotPlusLeadsDOs = new ArrayList<>();
                    arrHotLeadsDOs = new ArrayList<>();
                    arrWarmLeadsDOs = new ArrayList<>();
                    arrColdLeadsDOs = new ArrayList<>();
                    arrAllLeadsDOs = new ArrayList<>();

                    arrHPlusFollowUps = new ArrayList<>();
                    arrHFollowUps = new ArrayList<>();
                    arrWFollowUps = new ArrayList<>();
                    arrCFollowUps = new ArrayList<>();

                    try {
                        // Expected shape: an object whose Data object holds a Prospects array. A
                        // missing key throws a JSONException, which the catch below logs; loadData
                        // is then skipped, leaving the tabs with whatever was parsed so far.
                        JSONObject json = new JSONObject(response.data.toString());
                        JSONObject json1 = new JSONObject(String.valueOf(json.getJSONObject("Data")));
                        JSONArray array = json1.getJSONArray("Prospects");

                        // Each prospect becomes one LeadsDO. Every key read with getString or
                        // getInt must be present, and each getInt value must be numeric; otherwise
                        // parsing stops at that prospect.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = array.getJSONObject(i);
                            Log.d("prosp78", "" + json2.getString("ProspectId").toString());
                            LeadsDO leadsDO = new LeadsDO();
                            leadsDO.model = json2.getString("ModelId");
                            leadsDO.mobileNumber = json2.getString("Mobile");
                            leadsDO.wAppMobileNum = json2.getString("WhatsappNumber");
                            leadsDO.expDeliverydate = json2.getString("ExpDeliveryDate");
                            leadsDO.customerName = json2.getString("CustomerName");
                            leadsDO.propCode = json2.getString("ProspectCode");
                            leadsDO.prefLanguage = json2.getString("LanguageId");
                            leadsDO.leadGendate = json2.getString("ProspectDate");
                            leadsDO.address = json2.getString("Address");

                            leadsDO.village = json2.getString("Village");
                            leadsDO.post = json2.getString("Post");
                            leadsDO.block = json2.getString("Block");
                            leadsDO.tehsil = json2.getString("Tehsil");
                            leadsDO.pincode = json2.getString("Pincode");
                            leadsDO.leadLevel = json2.getString("Status");
                            leadsDO.modelName = json2.getString("ModelName");
                            leadsDO.modelImage = json2.getString("ModelImage");
                            leadsDO.city = json2.getString("City");
                            leadsDO.assignedBy = json2.getString("AssignedBy");
                            leadsDO.assignedByUser = json2.getString("AssignedByUser");

                            leadsDO.npccStatus = json2.getString("CurrentStage");
                            // npccId is read from the same ProspectCode key as propCode.
                            leadsDO.npccId = json2.getString("ProspectCode");
                            leadsDO.aadharNumber = json2.getString("AadharNumber");
                            leadsDO.fatherName = json2.getString("FatherName");

                            leadsDO.propId = json2.getInt("ProspectId");
                            leadsDO.saleOrderId = json2.getInt("SalesOrderId");
                            leadsDO.districtId = json2.getInt("DistrictId");
                            leadsDO.tehsilId = json2.getInt("TehsilId");
                            leadsDO.villageId = json2.getInt("VillageId");
                            leadsDO.postId = json2.getInt("PostId");
                            leadsDO.blockId = json2.getInt("BlockId");
                            leadsDO.followupDate = json2.getString("FollowupDate");
                            leadsDO.nextFollowupDate = json2.getString("NextFollowUpDate");
                            leadsDO.salesmanId = json2.getInt("SalesmanId");
                            leadsDO.salesMan = json2.getString("SalesmanName");
                            leadsDO.ModeofSaleId = json2.getString("FinanceModeId");
                            leadsDO.ModeOfSaleName = json2.getString("FinanceModeName");
                            leadsDO.allotmentId = json2.getInt("AllotmentId");
                            leadsDO.isPerforma = json2.getString("IsPerforma");
                            leadsDO.isTradePlate = json2.getString("IsTradePlate");
                            leadsDO.syncId = json2.getString("SyncId");

                            leadsDO.CCStatus = json2.getString("CCStatus");
                            leadsDO.CCDate = json2.getString("CCDate");
                            leadsDO.CCIsAddInfoReq = json2.getString("CCIsAddInfoReq");
                            leadsDO.CCAddInfo = json2.getString("CCAddInfo");
                            leadsDO.CCRejectReason = json2.getString("CCRejectReason");

                            // Opened for a salesman, only that salesman's leads are kept.
                            if (salesManId != 0 && leadsDO.salesmanId != salesManId)
                                continue;

                            // Status picks the tab. H, H+ and W have their own lists, and every
                            // other value goes to the cold list, including an empty or unknown
                            // status. For example, a status of X lands in the cold tab but is
                            // dropped from All by loadData.
                            if (json2.getString("Status").equalsIgnoreCase("H")) {
                                arrHotLeadsDOs.add(leadsDO);
                            } else if (json2.getString("Status").equalsIgnoreCase("H+")) {
                                arrHotPlusLeadsDOs.add(leadsDO);
                            } else if (json2.getString("Status").equalsIgnoreCase("W")) {
                                arrWarmLeadsDOs.add(leadsDO);
                            } else
                                arrColdLeadsDOs.add(leadsDO);

                            // Every lead that passes the salesman filter is added here in server
                            // order; loadData reorders this list.
                            arrAllLeadsDOs.add(leadsDO);
                        }
                        // Runs only when the whole array parsed without an exception.
                        loadData();
                        Log.d("leadsValue", "hot" + arrHotLeadsDOs.size() + " " + "Warm " + arrWarmLeadsDOs.size() + " " +
                                "Cold " + arrColdLeadsDOs.size() + "" + " all leads" + arrAllLeadsDOs.size());
                    } catch (Exception ex) {
                        Log.d("exception", ex.getMessage());
                    }
                    hideloader();
                } else {
                    // An error reply leaves the lists from the previous reply untouched and only
                    // hides the loader.
                    Log.d("data2", response.data.toString());
                    hideloader();
                }
                break;
            // The reply's Data value is taken as the file URL.
            case WS_GET_MY_LEAD_EXCEL_FILE:
                try {
                    if (!response.isError) {
                        JSONObject resObj = new JSONObject(response.data.toString());
                        excelFileURL = resObj.get("Data").toString();
                        // Strips every double quote, which matters when Data arrives as a quoted
                        // string.
                        if (excelFileURL.contains("\"")) {
                            excelFileURL = excelFileURL.replaceAll("\"", "");
                        }
                        hideloader();
                        // The loader is hidden first; the download task shows its own loader.
                        download();
                    } else {
                        hideloader();
                        // The error text is shown as the popup message; a reply whose data is not
                        // a String is caught below.
                        showPopup(NewMyLeadsActivity.this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns whether the to-date is greater than or equal to the from-date, as judged by
     * DateTimeFormatter.isGreaterOrEqual with the to-date passed first. Both pickers change their
     * calendar before calling this.
     */
    public boolean getBelowExpDate() {
        boolean isGreater = false;
        Date firstdt = fromCalendar.getTime();
        Date nextdt = toCalender.getTime();
        isGreater = DateTimeFormatter.getInstance(this).isGreaterOrEqual(nextdt, firstdt);
        return isGreater;
    }

    /**
     * Fills arrLanguage with ten entries in alphabetical order of name, each pairing an ID with a
     * two-letter code and starting unselected. The list is cleared first, so repeated calls do not
     * add duplicates.
     */
    private void loadLanguageData() {
        arrLanguage.clear();
        Language languagesDO = new Language();
        languagesDO.LangID = "10";
        languagesDO.LangCode = "bn";
        languagesDO.Language = "Bengali";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "1";
        languagesDO.LangCode = "en";
        languagesDO.Language = "English";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "9";
        languagesDO.LangCode = "gu";
        languagesDO.Language = "Gujarati";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "2";
        languagesDO.LangCode = "hi";
        languagesDO.Language = "Hindi";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "7";
        languagesDO.LangCode = "kn";
        languagesDO.Language = "Kannada";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "8";
        languagesDO.LangCode = "ml";
        languagesDO.Language = "Malayalam";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "4";
        languagesDO.LangCode = "mr";
        languagesDO.Language = "Marathi";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "3";
        languagesDO.LangCode = "pa";
        languagesDO.Language = "Punjabi";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "5";
        languagesDO.LangCode = "ta";
        languagesDO.Language = "Tamil";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);

        languagesDO = new Language();
        languagesDO.LangID = "6";
        languagesDO.LangCode = "te";
        languagesDO.Language = "Telugu";
        languagesDO.isSelect = false;
        arrLanguage.add(languagesDO);
    }


    /**
     * Rebuilds the options and makes a new popup each time, so no selection state carries over
     * between openings.
     */
    private void export() {
        loadPrintOptions();
        popupWindowFilter = popupWindowBrands();
        popupWindowFilter.showAsDropDown(imgExport, 0, 0);
    }

    /**
     * One option, labelled from the DOWNLOAD string, with Id 1.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = getString(R.string.DOWNLOAD);
        arrPrintOpts.add(districtsDO);
    }

    /**
     * Wraps a ListView of the export options in a focusable popup. Its width is 140 scaled by the
     * pixel field, and its height fits the rows. The transparent background lets the list's own
     * dialog_background show.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(this);
        ListView listViewOptions = new ListView(this);
        listViewOptions.setBackground(getResources().getDrawable(R.drawable.dialog_background));

        listViewOptions.setDividerHeight(0);
        CustomSpinnerAdapter optionsAdapter = new CustomSpinnerAdapter(this, arrPrintOpts, "test");
        listViewOptions.setAdapter(optionsAdapter);

        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewOptions);

        return popupWindow;
    }

    /**
     * Renders the export options as rows. Tapping a row marks it as the only selected option,
     * requests the report and closes the popup.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<DistrictsDO> printOptions;
        private String flag;
        private final LayoutInflater inflater;
        /**
         * One holder field is reused for every row: each getView call points it at the current
         * row's views before use.
         */
        private ViewHolder holder;

        public CustomSpinnerAdapter(Context context, ArrayList<DistrictsDO> printOptions, String flag) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.printOptions = printOptions;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return printOptions.size();
        }

        @Override
        public Object getItem(int i) {
            return printOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled rows reuse the holder stored in their tag; new rows are inflated and tagged.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();

                holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            try {

                // The check icon is hidden on every row, so the selection chosen below is stored
                // in isSelect but never shown.
                holder.ivSelect.setVisibility(View.GONE);

                holder.brandname.setText(printOptions.get(position).Name);

                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));

                if (printOptions.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
                // The listener is reset on each bind, so it always captures the row's current
                // position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Single selection: the tapped position is set and every other option is
                        // cleared.
                        for (int i = 0; i < printOptions.size(); i++) {
                            if (i == position) {
                                printOptions.get(i).isSelect = true;
                            } else {
                                printOptions.get(i).isSelect = false;
                            }
                        }
                        notifyDataSetChanged();
                        // The request uses the current excelFromDate and excelToDate, not any
                        // option data.
                        getReport();

                        // The popup closes only after the request has been started.
                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }

            return view;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }
    }

    /**
     * Sends the export request and shows the loader only if CommonBL reports that it started. With
     * no connection, an error popup is shown instead of the no-internet dialog.
     */
    private void getReport() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getMyLeadExcelFile(getJsonRequest())) {
                showloader(getString(R.string.MSG_FETCHING_DETAILS));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
        }
    }

    /**
     * Reads the first option's flag, so it needs loadPrintOptions to have run at least once; on an
     * empty list get(0) throws.
     */
    public boolean isEmailType() {
        return arrPrintOpts.get(0).isSelect;
    }

    /**
     * Names the saved file after the last path segment of the URL. String.split drops trailing
     * empty parts, so both a/b/report.xlsx and a/b/report.xlsx/ give report.xlsx.
     */
    private void download() {
        String full_file_path = excelFileURL;
        String[] separated = full_file_path.split("/");
        filename = separated[separated.length - 1];
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            new DownloadJobCardFile().execute(full_file_path, filename.trim());
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Shows a loader, saves the file at the URL under the app's report folder in the background,
     * then reports success or failure in a popup.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... arg0) {
            final String fileUrl = arg0[0];
            String fileName = arg0[1];
            File apkStorage = null;
            // The folder is the app's file directory plus REPORT_PATH; mkdirs creates whatever is
            // missing and does nothing when it exists.
            String root = FileUtils.getFileDirectoryPath(NewMyLeadsActivity.this);
            apkStorage = new File(root, getResources().getString(R.string.REPORT_PATH));
            apkStorage.mkdirs();
            final File outputFile = new File(apkStorage, fileName);
            try {
                // Creates the empty file before downloading, so a failed download leaves a file of
                // zero length.
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // downloadFile runs on its own thread and doInBackground waits for it, so
            // onPostExecute runs when the download finishes.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, outputFile);
                }
            });
            downloadThread.start();
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // Rebuilds the saved file's path from the filename field, which download set before
            // starting this task.
            File pdfFile = new File(FileUtils.getFileDirectoryPath(NewMyLeadsActivity.this) + getResources().getString(R.string.REPORT_PATH) + filename.trim());
            Uri path = Uri.fromFile(pdfFile);
            // A failed download leaves the file empty.
            if (path != null && pdfFile.length() > 0) {
                showPopup(NewMyLeadsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_EXCEL_SAVED), getString(R.string.OK), "", "");
            } else {
                showPopup(NewMyLeadsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Builds the export request body from the export dates in formatter's pattern and the stored
     * ids. Each id defaults to 0 when it is not stored.
     */
    private String getJsonRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put(JsonTags.FromDate.name(), excelFromDate);
            request.put(JsonTags.ToDate.name(), excelToDate);
            request.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            request.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            request.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // BranchId reads the literal key BRANCH_ID, not a Preferences constant.
            request.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            // The export flag is sent as the string 1, not as a number.
            request.put(JsonTags.IsExportExcel.name(),"1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

}
