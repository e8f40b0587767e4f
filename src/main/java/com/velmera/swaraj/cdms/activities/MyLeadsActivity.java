/*
 * Shows a user's leads in one list, with tabs for the lead levels H+, H, W and C and an All tab,
 * plus a text search. initialize inflates the layout into the base activity's container, reads an
 * optional SalesManId extra and wires the listeners. Each onResume starts a thread that runs
 * loadData, which fetches the lists through SalesmanDA and rebuilds All in level order. It then
 * posts to the UI thread to fill the tab counts and pick a starting tab. onClick later swaps the
 * adapter using the lists loadData left in fields, so those fields are written by the loader
 * thread and read on the UI thread. Search reads through SalesManagerDA instead and reuses the
 * same RecyclerView.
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
import com.velmera.swaraj.cdms.listners.MyLeadsListner;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;

public class MyLeadsActivity extends BaseActivity implements View.OnClickListener, MyLeadsListner {

    /**
     * Root of activity_myleads; every view below is looked up inside it, and it is attached to
     * llBaseMiddle at the end of initialize.
     */
    private RelativeLayout llMyLeads;
    /**
     * Tab views; onClick highlights the tapped one and resets the rest to tab_background, and
     * llType gets tab_back whenever any tab is chosen.
     */
    private LinearLayout
            llHotPlus,
            llHot,
            llWarm,
            llCold,
            llAll,
            llType,
            llDateFilter;
    private RecyclerView rvMyLeads;
    /**
     * tvNoData takes the list's place whenever the chosen list is empty or a search finds nothing;
     * the count labels are filled only by loadData.
     */
    private TextView
            tvNoData,
            tvHotPlusCount,
            tvHotCount,
            tvWarmCount,
            tvColdCount,
            tvAllCount;
    private CommonBL commonBL;
    /**
     * myLeadsNewAdapter is rebuilt on every tab change, search and load, so it always matches what
     * rvMyLeads shows.
     */
    private MyLeadsRecycleAdapter myLeadsRecycleAdapter, myLeadsNewAdapter;
    /**
     * The per-level lists and arrAllLeadsDOs are replaced on each loadData run; arrAllLeadsDOs is
     * then overwritten with the level-ordered list built from its own contents.
     */
    private ArrayList<LeadsDO> arrHotPlusLeadsDOs;
    private ArrayList<LeadsDO> arrHotLeadsDOs;
    private ArrayList<LeadsDO> arrWarmLeadsDOs;
    private ArrayList<LeadsDO> arrColdLeadsDOs;
    private ArrayList<LeadsDO> arrAllLeadsDOs;
    /**
     * Buckets filled by splitting the fetched All list on leadLevel; they exist only to rebuild
     * arrAllLeadsDOs in H+, H, W, C order.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    public LinearLayoutManager linearLayoutManager;
    /**
     * Stays empty in this class and is passed unchanged to every adapter.
     */
    private String strFrom = "";
    /**
     * Zero means no SalesManId extra arrived, and loadData then uses the CONTEXT_ID preference
     * instead.
     */
    private int salesManId = 0;
    private String salesManName = "";
    private LinearLayout llSearch;
    private EditText etSearch;
    /**
     * Results of the latest search; shown under the "all" adapter type.
     */
    private ArrayList<LeadsDO> arrProspects;
    private ImageView ivCross;

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header, whose title is replaced below by the
        // salesman's name when one is passed in.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myleads));
        llFloatingMenu.setVisibility(View.VISIBLE);
        // Inflated with no parent; the match-parent layout params are supplied when it is added to
        // llBaseMiddle.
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
        llDateFilter = (LinearLayout) llMyLeads.findViewById(R.id.llDateFilter);
        etSearch = (EditText) llMyLeads.findViewById(R.id.etSearch);
        ivCross = (ImageView) llMyLeads.findViewById(R.id.ivCross);
        llSearch = (LinearLayout) llMyLeads.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        // The list's own size does not depend on its contents, which lets RecyclerView skip
        // re-measuring it when the adapter changes.
        rvMyLeads.setHasFixedSize(true);
        // The loader stays up until loadData, started from onResume, posts its results and calls
        // hideloader.
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));
        // With the extra, the screen lists that salesman's leads under his name as the title;
        // without it, the leads for the logged-in context id.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = getIntent().getExtras().getInt("SalesManId");
            salesManName = getIntent().getExtras().getString("SalesManName");
            tvBaseArrowTitle.setText(salesManName);
        }
        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);
        commonBL = new CommonBL(MyLeadsActivity.this, this);
        // loadData needs preferences for CONTEXT_ID when no salesman id was given, so this must be
        // set before onResume starts the loader thread.
        preferences = new Preferences(MyLeadsActivity.this);
        // The back arrow finishes this screen directly, while the hardware back key goes through
        // onBackPressed.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                llFloatingMenu.setVisibility(View.GONE);
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every editor action, not only search, so the All tab is highlighted
                // first and a successful search then replaces its adapter with the results.
                llAll.performClick();
                // Only the keyboard's search action searches; empty text shows an alert, and false
                // is returned so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.length() > 0) {
                        // The query is trimmed and lower-cased before the lookup, e.g. "  ABC "
                        // becomes "abc".
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        showCustomDialog(MyLeadsActivity.this,
                                MyLeadsActivity.this.getString(R.string.ALERT),
                                "Invalid input data.",
                                MyLeadsActivity.this.getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });

        // Clearing the search returns to the Hot tab, not the All tab the search highlighted, and
        // does not reload data.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                llHot.performClick();
            }
        });
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs the lookup on the UI thread. A null or empty result hides the list and shows tvNoData,
     * and the tab counts are left as loadData set them.
     */
    private void performSearch(String search) {
        arrProspects = new SalesManagerDA().getAllSearchLeads(search);
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "all", arrProspects, strFrom);
            rvMyLeads.setAdapter(myLeadsNewAdapter);
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        llFloatingMenu.setVisibility(View.GONE);
        Intent intent = new Intent(MyLeadsActivity.this, OptionsMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        menuYellow.close(true);
        stopVoiceRecording();
        super.onPause();
    }

    @Override
    protected void onResume() {
        menuYellow.close(true);
        llFloatingMenu.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
        super.onResume();
    }

    /**
     * synchronized on the activity so two quick resumes cannot interleave their writes to the
     * shared list fields. Each run starts from fresh lists, so nothing from the previous load
     * leaks into the counts.
     */
    private synchronized void loadData() {
        arrHotPlusLeadsDOs = new ArrayList<LeadsDO>();
        arrHotLeadsDOs = new ArrayList<LeadsDO>();
        arrWarmLeadsDOs = new ArrayList<LeadsDO>();
        arrColdLeadsDOs = new ArrayList<LeadsDO>();
        arrAllLeadsDOs = new ArrayList<LeadsDO>();
        arrHPlusFollowUps = new ArrayList<>();
        arrHFollowUps = new ArrayList<>();
        arrWFollowUps = new ArrayList<>();
        arrCFollowUps = new ArrayList<>();
        // Each level list comes from its own getNewAllMyLeads call with the level code, while the
        // All list comes from getNewMyLeads.
        if (salesManId != 0) {
            arrHotPlusLeadsDOs = new SalesmanDA().getNewAllMyLeads("H+", salesManId);
            arrHotLeadsDOs = new SalesmanDA().getNewAllMyLeads("H", salesManId);
            arrWarmLeadsDOs = new SalesmanDA().getNewAllMyLeads("W", salesManId);
            arrColdLeadsDOs = new SalesmanDA().getNewAllMyLeads("C", salesManId);
            arrAllLeadsDOs = new SalesmanDA().getNewMyLeads(salesManId);
        } else {
            // CONTEXT_ID falls back to 0 when the preference is unset.
            arrHotPlusLeadsDOs = new SalesmanDA().getNewAllMyLeads("H+", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
            arrHotLeadsDOs = new SalesmanDA().getNewAllMyLeads("H", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
            arrWarmLeadsDOs = new SalesmanDA().getNewAllMyLeads("W", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
            arrColdLeadsDOs = new SalesmanDA().getNewAllMyLeads("C", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
            arrAllLeadsDOs = new SalesmanDA().getNewMyLeads(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        }
        // Splits the fetched All list on leadLevel, ignoring case. Entries that are null, have a
        // null level or have any other level are skipped, so they drop out of the rebuilt All list
        // and its count. Example: levels [W, H+, X, H] give one entry each in the H+, H and W
        // buckets, and All shows 3.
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
        // Reverses the order each list came back in. arrHotPlusLeadsDOs is not reversed, so the H+
        // tab keeps the data-access order.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);
        Collections.reverse(arrHotLeadsDOs);
        Collections.reverse(arrWarmLeadsDOs);
        Collections.reverse(arrColdLeadsDOs);
        // The new All list is the buckets joined in H+, H, W, C order, each already reversed.
        ArrayList<LeadsDO> arrNewAllLeadsDOs = new ArrayList<>();
        arrNewAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrNewAllLeadsDOs.addAll(arrHFollowUps);
        arrNewAllLeadsDOs.addAll(arrWFollowUps);
        arrNewAllLeadsDOs.addAll(arrCFollowUps);
        arrAllLeadsDOs = arrNewAllLeadsDOs;
        // View changes must happen on the main thread, so the results are posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty H+ list makes H+ the starting tab, shown without the slide
                // animation. Otherwise the counts are set and llHot.performClick selects Hot
                // through onClick, which does nothing while menuYellow is open.
                if (arrHotPlusLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(myLeadsNewAdapter);
                    tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());
                    // Already on the UI thread here, so runOnUiThread runs this block at once,
                    // before the outer run returns.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llType.setBackgroundResource(R.drawable.tab_back);
                            llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                            llHot.setBackgroundResource(R.drawable.tab_background);
                            llWarm.setBackgroundResource(R.drawable.tab_background);
                            llCold.setBackgroundResource(R.drawable.tab_background);
                            llAll.setBackgroundResource(R.drawable.tab_background);
                            tvHotCount.setText("" + arrHotLeadsDOs.size());
                            tvWarmCount.setText("" + arrWarmLeadsDOs.size());
                            tvColdCount.setText("" + arrColdLeadsDOs.size());
                            tvAllCount.setText("" + arrAllLeadsDOs.size());
                            hideloader();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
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
        hideloader();
    }


    @Override
    public void onClick(View v) {
        // Each tab case is ignored while the floating menu (menuYellow) is open. Otherwise it
        // highlights its tab, then either builds a new adapter over the field list loaded by
        // loadData or shows tvNoData when that list is empty. The tab counts are not touched.
        switch (v.getId()) {
            case R.id.llHotPlus:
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
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                        // Only the H+, W and C tabs slide the list in; H and All switch without
                        // animation.
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llHot:
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.tab_back_pink);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);
                    if (arrHotLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "H", arrHotLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llWarm:
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_back_yellow);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);
                    if (arrWarmLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "W", arrWarmLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llCold:
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_back_blue);
                    llAll.setBackgroundResource(R.drawable.tab_background);
                    if (arrColdLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "C", arrColdLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llAll:
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_background);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_back_green);
                    if (arrAllLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        myLeadsNewAdapter = new MyLeadsRecycleAdapter(MyLeadsActivity.this, "all", arrAllLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(myLeadsNewAdapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // llBack's listener is replaced in initialize by the anonymous one, so this case is
            // not used for it unless this activity is registered again.
            case R.id.llBack:
                llFloatingMenu.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    private Animation inFromRightAnimation() {

        // Slides horizontally from one parent width to the right (+1.0) to its resting place
        // (0.0), with no vertical movement.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        // Lasts 500 ms and starts slow then speeds up because of the accelerate interpolator.
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public void UpdateMyLeads(ArrayList<LeadsDO> arrayList) {
        arrAllLeadsDOs.clear();
        arrAllLeadsDOs.addAll(arrayList);
    }
}
