/*
 * Shows the leads of one salesman, or of all salesmen when no id is passed, sorted into H+, H, W
 * and C tabs plus an all-leads tab. initialize builds the views and starts a worker thread that
 * runs loadData. loadData queries SalesmanDA, sorts the leads into the four level lists, reverses
 * each list and joins them into arrAllLeadsDOs. It then posts a UI update that opens the H+ tab
 * and fills in the counts. Tab clicks read those shared lists and swap the RecyclerView adapter. A
 * keyboard search replaces the list with SalesManagerDA matches.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.AllSalesmanLeadsAdapter;
import com.velmera.swaraj.cdms.adapters.MyLeadsRecycleAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;

public class AllSalesmanLeadsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout llMyLeads;
    private LinearLayout llHotPlus, llHot, llWarm, llCold, llAll, llType, llSearch;
    private ImageView ivCross;
    private TextView tvNoData, tvHotPlusCount, tvHotCount, tvWarmCount, tvColdCount;
    private TextView tvAllCount;
    private EditText etSearch;

    private CommonBL commonBL;
    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    public LinearLayoutManager linearLayoutManager;

    private RecyclerView rvMyLeads;

    /**
     * Per-level lists. loadData is the only method that appends to them, and it never clears them
     * first.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    /**
     * Null until loadData assigns it. It first holds the raw query result and is then rebuilt in
     * level order: H+, H, W, C.
     */
    private ArrayList<LeadsDO> arrAllLeadsDOs;
    /**
     * Holds only the latest search result and is not merged into the level lists or their counts.
     */
    private ArrayList<LeadsDO> arrProspects;

    /**
     * Never reassigned in this class, so the level tabs and search pass an empty string to the
     * adapter, while the all tab passes "All".
     */
    private String strFrom = "";

    /**
     * 0 means no salesman was chosen, and loadData then queries every salesman's leads.
     */
    private int salesManId = 0;
    private String salesManName = "";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_salesman_leads));
        // Inflated without a parent. It is attached to llBaseMiddle at the end of initialize, once
        // all listeners are set.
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

        llSearch = (LinearLayout) llMyLeads.findViewById(R.id.llSearch);
        ivCross = (ImageView) llMyLeads.findViewById(R.id.ivCross);
        etSearch = (EditText) llMyLeads.findViewById(R.id.etSearch);

       // The search bar in the shared leads layout is switched on for this screen.
       llSearch.setVisibility(View.VISIBLE);

        linearLayoutManager = new LinearLayoutManager(AllSalesmanLeadsActivity.this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        rvMyLeads.setHasFixedSize(true);

        // The loader stays up until the UI runnable at the end of loadData calls hideloader.
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));

        // The title is replaced with the salesman's name only when the id extra is present;
        // otherwise it keeps the generic salesman-leads title.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = (getIntent().getExtras().getInt("SalesManId"));
            salesManName=getIntent().getExtras().getString("SalesManName");


            tvBaseArrowTitle.setText(salesManName);

        }




        // The lead query runs off the main thread; the view updates at the end of loadData are
        // posted back with runOnUiThread.
        Thread threadLocation = new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        threadLocation.start();

        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);

        commonBL = new CommonBL(this, AllSalesmanLeadsActivity.this);
        preferences = new Preferences(AllSalesmanLeadsActivity.this);




        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every editor action, before the action type is checked, so the tab
                // highlight always resets to the all tab; a search then replaces that tab's
                // adapter with the matches.
                llAll.performClick();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // length() counts the untrimmed text, so input of only spaces passes this
                    // check and is searched as an empty string after trim.
                    if (etSearch.length() > 0) {
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        // An empty field brings up an alert and then falls through to return
                        // false.
                        showCustomDialog(AllSalesmanLeadsActivity.this, getString(R.string.ALERT), getString(R.string.MSG_INVALIDA_DATA), getString(R.string.OK), "", "");
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search returns to the H tab, not the H+ tab that loadData opens
                // first.
                etSearch.setText("");
                llHot.performClick();
            }
        });
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, an OptionsMenuActivity already in the task is brought forward and the
        // activities above it, this one included, are finished; super.onBackPressed is not called.
        Intent intent = new Intent(AllSalesmanLeadsActivity.this, OptionsMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void performSearch(String stringToSearch) {
        // Runs on the UI thread and passes only the search text, so the shown call is not limited
        // to salesManId.
        SalesManagerDA salesmanDA = new SalesManagerDA();
        arrProspects = salesmanDA.getAllSearchLeads(stringToSearch);
        // A null or empty result shows the no-data text instead of the list.
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "all", arrProspects, strFrom));

        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
}

    @Override
    protected void onPause() {
        // Any voice recording is stopped before the base pause handling runs.
        stopVoiceRecording();
        super.onPause();
    }

    /**
     * Called only from the worker thread started in initialize. Everything before runOnUiThread
     * runs off the main thread and touches no views.
     */
    private void loadData() {

        SalesmanDA salesmanDA = new SalesmanDA();
        // A chosen salesman's open leads; without one, every other salesman's leads, filtered by
        // the stored CONTEXT_ID preference, defaulting to 0.
        arrAllLeadsDOs = salesManId != 0 ? salesmanDA.getMyLeads(salesManId) : salesmanDA.getAllSalemanLeads("", "", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));

        // Group the leads by their level
        for (int i = 0; i < arrAllLeadsDOs.size(); i++) {
            // Null leads and leads with no level are skipped, and levels other than the four are
            // dropped. Matching ignores case, so "h+" counts as H+. Example: levels H, W, h+, X,
            // null give one lead each in H+, H and W, and an all count of 3.
            if (arrAllLeadsDOs.get(i) != null) {
                if (arrAllLeadsDOs.get(i).leadLevel != null) {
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
        }

        // Each list is reversed so that, within a level, the lead the query returned last is shown
        // first. Example: query order A, B, C, all H, is shown as C, B, A.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);

        // A new list is built rather than clearing the old one, so the all tab's order is H+
        // first, then H, W and C.
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);

        // All view updates go through the main thread, because RecyclerView and TextView must not
        // be touched from the worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The H+ tab opens by default, so if H+ is empty the no-data text shows even when
                // other levels have leads.
                if (arrHPlusFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom));
                    tvHotPlusCount.setText(arrHPlusFollowUps.size() + "");
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);

                // Count badges are set from the list sizes once grouping is done; tab clicks do
                // not change them.
                tvHotPlusCount.setText(arrHPlusFollowUps.size() + "");
                tvHotCount.setText(arrHFollowUps.size() + "");
                tvWarmCount.setText(arrWFollowUps.size() + "");
                tvColdCount.setText(arrCFollowUps.size() + "");
                // The all count is the sum of the four level lists, so skipped nulls and unknown
                // levels are not counted.
                tvAllCount.setText(arrAllLeadsDOs.size() + "");
                hideloader();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each tab case resets every tab to the plain background and marks the chosen one in its
        // own colour. It then shows that tab's list, or the no-data text when the list is empty.
        switch (v.getId()) {
            case R.id.llAll:

                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_back_green);

                if (arrAllLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    // The all tab passes "all" and "All" to the adapter and, unlike the level
                    // tabs, starts no slide animation.
                    rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "all", arrAllLeadsDOs, "All"));
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.llCold:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_back_blue);
                llAll.setBackgroundResource(R.drawable.tab_background);

                if (arrCFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "C", arrCFollowUps, strFrom));
                    // A fresh slide-in is created on each tab switch, so the list enters from the
                    // right every time.
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.llWarm:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_back_yellow);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);

                if (arrWFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "W", arrWFollowUps, strFrom));
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.llHot:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_back_pink);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);

                if (arrHFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "H", arrHFollowUps, strFrom));
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

                break;

            // Finishes the activity when a view with id llBack routes its click to this listener;
            // no such listener is set in this class.
            case R.id.llBack:
                finish();
                break;
            case R.id.llHotPlus:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);

                if (arrHPlusFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(AllSalesmanLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom));
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // Slides the list in from the right edge
    private Animation inFromRightAnimation() {

        // Moves from one full view width to the right (x offset 1.0 of its own size) back to its
        // place; the y position does not change.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        // Over 500 ms with an accelerating curve, the slide starts slowly and ends fast.
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }
}
