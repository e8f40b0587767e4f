/*
 * Shows closed leads as tabs by lead level (H+, H, W, C) plus an "all" tab, each tab swapping a
 * new MyLeadsRecycleAdapter into one RecyclerView. initialize builds the view, shows the loader
 * and wires the tab, search and clear listeners. Each onResume starts a worker thread running
 * loadData, which fetches the lists from SalesmanDA, buckets and reverses them, then posts a UI
 * runnable that fills the counts and clicks the Hot tab. onClick later reads the cached lists that
 * loadData filled, while the search box replaces the shown list with SalesManagerDA results.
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
import com.velmera.swaraj.cdms.adapters.MyLeadsRecycleAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the click listener for the five tab layouts; the tab lists it reads are fields set by
 * loadData.
 */
public class CloseLeadsActivity extends BaseActivity implements View.OnClickListener {
    private CommonBL commonBL;
    private ArrayList<LeadsDO> arrProspects;
    private RelativeLayout llMyLeads;
    private RecyclerView rvMyLeads;
    private LinearLayout llHotPlus, llHot, llWarm, llCold, llDateFilter, llSearch, llAll, llType;
    private TextView tvHotPlusCount, tvHotCount, tvWarmCount, tvColdCount, tvAllCount, tvNoData;
    public LinearLayoutManager linearLayoutManager;
    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    /**
     * The four level lists come from per-level queries, while arrAllLeadsDOs is rebuilt in
     * loadData from the separate bucket lists below.
     */
    private ArrayList<LeadsDO> arrAllLeadsDOs, arrHotPlusLeadsDOs, arrHotLeadsDOs, arrWarmLeadsDOs, arrColdLeadsDOs;
    /**
     * Buckets filled from the all-leads query only; they are cleared and refilled on every load,
     * so the same instances are reused across resumes.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    private EditText etSearch;
    private ImageView ivCross;
    /**
     * Passed unchanged as the last argument to every adapter this activity creates.
     */
    private String strFrom = "CloseLeads";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_close_lead));
        llMyLeads = (RelativeLayout) inflater.inflate(R.layout.activity_myleads, null);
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
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        rvMyLeads.setHasFixedSize(true);
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
        llFloatingMenu.setVisibility(View.GONE);
        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);

        commonBL = new CommonBL(CloseLeadsActivity.this, this);
        preferences = new Preferences(CloseLeadsActivity.this);

        // The All tab is clicked before the action is checked, so any editor action selects and
        // highlights All, even one that runs no search.
        etSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                llAll.performClick();

                // Only the search action runs a query; length() counts untrimmed text, so input of
                // only spaces passes this check and searches with an empty string after trim.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (etSearch.length() > 0) {
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        // Empty input shows an alert and returns false, leaving the All tab list
                        // on screen.
                        showCustomDialog(CloseLeadsActivity.this, getString(R.string.ALERT), "Invalid input data.", getString(R.string.OK), "", "");
                        return false;
                    }
                }
                return false;
            }
        });

        // Clearing the text also reselects the Hot tab, which replaces any search results with the
        // cached arrHotLeadsDOs list.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                llHot.performClick();
            }
        });
        // The inflated layout only becomes visible once added to the base container here, after
        // all listeners are set.
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CloseLeadsActivity.this, OptionsMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                loadData();
            }
        });
        t1.start();

    }

    /**
     * Called on the UI thread from the editor listener with a trimmed, lower-cased string; results
     * show in "all" mode and the tab counts are left unchanged.
     */
    private void performSearch(String searchString) {

        ArrayList<LeadsDO> arrSearchLeads;

        SalesManagerDA saleMngrDA = new SalesManagerDA();
        arrSearchLeads = saleMngrDA.getAllSearchLeads(searchString);
        arrProspects = arrSearchLeads;

        // A null or empty result hides the list and shows the no-data text.
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "all", arrProspects, strFrom);
            rvMyLeads.setAdapter(myLeadsRecycleAdapter);
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs on the worker thread; every query uses the CONTEXT_ID preference, falling back to 0
     * when it is unset.
     */
    private synchronized void loadData() {

        arrHotPlusLeadsDOs = new SalesmanDA().getAllCloseLeads("H+", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrHotLeadsDOs = new SalesmanDA().getAllCloseLeads("H", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrWarmLeadsDOs = new SalesmanDA().getAllCloseLeads("W", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrColdLeadsDOs = new SalesmanDA().getAllCloseLeads("C", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrAllLeadsDOs = new SalesmanDA().getCloseMyLeads(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));


        // Clearing first keeps a second load from appending to the buckets of the previous one.
        arrHPlusFollowUps.clear();
        arrHFollowUps.clear();
        arrWFollowUps.clear();
        arrCFollowUps.clear();
        // Entries that are null or have a null leadLevel are skipped, and matching ignores case;
        // for example levels [H, x, h+, W] put h+ in H+, H in H and W in W, while x lands in no
        // bucket and so drops out of the All tab.
        for (int i = 0; i < arrAllLeadsDOs.size(); i++) {
            if (arrAllLeadsDOs.get(i) != null && arrAllLeadsDOs.get(i).leadLevel != null) {
                if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+"))
                    arrHPlusFollowUps.add(arrAllLeadsDOs.get(i));
                else if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H"))
                    arrHFollowUps.add(arrAllLeadsDOs.get(i));
                else if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W"))
                    arrWFollowUps.add(arrAllLeadsDOs.get(i));
                else if (arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C"))
                    arrCFollowUps.add(arrAllLeadsDOs.get(i));
            }
        }

        // Reversal flips the order each query returned, for example [p, q, r] becomes [r, q, p];
        // the per-level query lists are flipped the same way below.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);

        Collections.reverse(arrHotPlusLeadsDOs);
        Collections.reverse(arrHotLeadsDOs);
        Collections.reverse(arrWarmLeadsDOs);
        Collections.reverse(arrColdLeadsDOs);

        // All is rebuilt as H+ then H then W then C, so its count equals the sum of the buckets,
        // which can differ from the sum of the per-level query counts shown on the other tabs.
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);

        // View changes must happen on the main thread, so the adapter and count updates are posted
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //mapping hotplus list to adapter
                if (arrHotPlusLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                    tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

                //initializing default layouts
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);

                //setting counts to textview's
                tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());
                tvHotCount.setText("" + arrHotLeadsDOs.size());
                tvWarmCount.setText("" + arrWarmLeadsDOs.size());
                tvColdCount.setText("" + arrColdLeadsDOs.size());
                // The All count reflects the rebuilt list, not the size of the getCloseMyLeads
                // result.
                tvAllCount.setText("" + arrAllLeadsDOs.size());

                // Clicking Hot runs onClick, so the Hot tab is selected and shown after every
                // load.
                llHot.performClick();
            }
        });

        // Called on the worker thread right after posting, so it does not wait for the UI runnable
        // to run.
        hideloader();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHotPlus:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);
                if (arrHotPlusLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                    // The slide-in animation runs only when the list has rows.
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
                if (arrHotLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "H", arrHotLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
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
                if (arrWarmLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "W", arrWarmLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                    rvMyLeads.startAnimation(inFromRightAnimation());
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
                if (arrColdLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "C", arrColdLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llAll:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_back_green);
                // Unlike the level tabs, the All tab swaps its adapter without the slide-in
                // animation.
                if (arrAllLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(CloseLeadsActivity.this, "all", arrAllLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.llBack:

                // Closes the screen directly, skipping the OptionsMenuActivity navigation done in
                // onBackPressed.
                finish();

                break;
        }
    }

    private Animation inFromRightAnimation() {
        // The x offset starts at one full parent width (+1.0 relative to parent) and ends at 0,
        // with y fixed at 0, so the list slides in from the right.
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // Lasts 500 ms and speeds up toward the end; a new instance is built on each call, so each
        // tab switch gets its own animation.
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }
}
