/*
 * Shows a salesman's leads in five tabs (H+, H, W, C and all) and a search box, all sharing one
 * RecyclerView whose adapter is replaced on each tab or search. initialize builds the view, starts
 * loadData on a worker thread and wires the tab and search listeners. loadData fills the per-level
 * list fields from SalesmanDA for the id stored under CONTEXT_ID, rebuilds the All list from the
 * all-leads query, then sets the tab counts and selects a first tab on the UI thread. The tab
 * handlers read those shared fields and do nothing while menuYellow is open, and search shows
 * results from SalesManagerDA instead.
 */
package com.velmera.swaraj.cdms.activities;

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
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Its content view is added into BaseActivity's llBaseMiddle, and the activity itself is the click
 * listener for the five tabs.
 */
public class SalesmanTotalLeadsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlTotalLeads;
    private LinearLayout llHotPlus, llHot, llWarm, llCold, llAll, llSearch, llType, llDateFilter;
    private TextView tvHotPlusCount, tvHotCount, tvWarmCount, tvColdCount, tvAllCount, tvNoData;
    private RecyclerView rvMyLeads;
    public LinearLayoutManager linearLayoutManager;
    /**
     * loadData replaces the level lists wholesale, and the empty starting values let the tab
     * handlers call size() safely before loading ends. arrProspects holds the last search result
     * and stays null until a search runs.
     */
    private ArrayList<LeadsDO> arrProspects,
            arrHotPlusLeadsDOs = new ArrayList<>(),
            arrHotLeadsDOs = new ArrayList<>(),
            arrWarmLeadsDOs = new ArrayList<>(),
            arrColdLeadsDOs = new ArrayList<>(),
            arrAllLeadsDOs = new ArrayList<>();
    /**
     * A split of the all-leads query by leadLevel, filled only in loadData; it is used to rebuild
     * arrAllLeadsDOs and, when there are no H+ leads, to set the tab counts.
     */
    private ArrayList<LeadsDO>
            arrHPlusFollowUps = new ArrayList<>(),
            arrHFollowUps = new ArrayList<>(),
            arrWFollowUps = new ArrayList<>(),
            arrCFollowUps = new ArrayList<>();

    /**
     * Not reassigned in this class; passed as the last argument to every adapter built here.
     */
    private String strFrom = "";

    private EditText etSearch;
    private ImageView ivCross;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("Total Leads");


        llFloatingMenu.setVisibility(View.VISIBLE);

        // Inflated with no parent; it is attached to llBaseMiddle with match-parent size as the
        // last step of initialize.
        rlTotalLeads = (RelativeLayout) inflater.inflate(R.layout.activity_myleads, null);

        llHotPlus = (LinearLayout) rlTotalLeads.findViewById(R.id.llHotPlus);
        llHot = (LinearLayout) rlTotalLeads.findViewById(R.id.llHot);
        llWarm = (LinearLayout) rlTotalLeads.findViewById(R.id.llWarm);
        llCold = (LinearLayout) rlTotalLeads.findViewById(R.id.llCold);
        llAll = (LinearLayout) rlTotalLeads.findViewById(R.id.llAll);
        llType = (LinearLayout) rlTotalLeads.findViewById(R.id.llType);
        tvNoData = (TextView) rlTotalLeads.findViewById(R.id.tvNoData);
        tvHotPlusCount = (TextView) rlTotalLeads.findViewById(R.id.tvHotPlusCount);
        tvHotCount = (TextView) rlTotalLeads.findViewById(R.id.tvHotCount);
        tvWarmCount = (TextView) rlTotalLeads.findViewById(R.id.tvWarmCount);
        tvColdCount = (TextView) rlTotalLeads.findViewById(R.id.tvColdCount);
        tvAllCount = (TextView) rlTotalLeads.findViewById(R.id.tvAllCount);

        rvMyLeads = (RecyclerView) rlTotalLeads.findViewById(R.id.rvMyLeads);
        llDateFilter = (LinearLayout) rlTotalLeads.findViewById(R.id.llDateFilter);
        etSearch = (EditText) rlTotalLeads.findViewById(R.id.etSearch);
        ivCross = (ImageView) rlTotalLeads.findViewById(R.id.ivCross);
        llSearch = (LinearLayout) rlTotalLeads.findViewById(R.id.llSearch);
        // The shared activity_myleads layout is set up for this screen, with the search bar shown
        // and the date filter hidden.
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        rvMyLeads.setHasFixedSize(true);

        // The lead lists are assigned on this background thread, and the tab handlers read them on
        // the UI thread. A tab handler that runs before loadData has assigned its list finds that
        // list empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();

        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);

        // Show Loader
        showloader("Loading Leads data...");

        // Any editor action first switches to the All tab; only the search action with text goes
        // on to run a query.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs before the action check, so even a non-search action selects the All
                // tab and shows the full list. It has no effect while menuYellow is open.
                llAll.performClick();

                // Other actions skip the search and return false, so the keyboard's default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Getting values from text fields
                    if (etSearch.length() > 0) {

                        // Search leads by the entered text
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        // Returning true consumes the search action, so the system does no default
                        // handling of it.
                        return true;
                    } else {
                        // Show alert message
                        showCustomDialog(SalesmanTotalLeadsActivity.this,
                                getString(R.string.ALERT),
                                "Invalid input data.",
                                getString(R.string.OK),
                                "",
                                "");


                    }
                }
                return false;
            }
        });
        // Clearing the search returns to the H tab, not the All tab that a search switches to, and
        // runs no new query.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                llHot.performClick();
            }
        });

        llBaseMiddle.addView(rlTotalLeads, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs the query on the calling thread, which is the UI thread when called from the editor
     * listener. Results are shown with the "all" adapter type, and the tab counts keep their
     * loaded values. An empty or null result shows tvNoData.
     */
    private void performSearch(String search) {
        arrProspects = new SalesManagerDA().getAllSearchLeads(search);
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "all", arrProspects, strFrom);
            rvMyLeads.setAdapter(adapter);
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case repaints all five tab backgrounds so that only the chosen tab is
        // highlighted, then shows its list or tvNoData when the list is empty.
        switch (v.getId()) {
            // Hides the floating menu before closing the activity.
            case R.id.llBack:
                llFloatingMenu.setVisibility(View.GONE);
                finish();
                break;
            case R.id.llHotPlus:
                // While the yellow floating menu is open, tab clicks are ignored, including the
                // performClick calls made from code.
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

                        MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(adapter);

                        // The H+, W and C tabs slide the list in from the right; the H and All
                        // tabs swap adapters with no animation.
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

                        MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "H", arrHotLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(adapter);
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

                        MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "W", arrWarmLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(adapter);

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

                        MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "C", arrColdLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(adapter);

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

                        MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "all", arrAllLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(adapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }


    //	Loads the data from DB to local (Async) and populate the details based on Follow up Stage
    private void loadData() {
        // Each query reads CONTEXT_ID again, defaulting to 0 when it is unset. The four level
        // lists come from separate getAllMyLeads calls, while the All list comes from getMyLeads.
        arrHotPlusLeadsDOs = new SalesmanDA().getAllMyLeads("H+", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrHotLeadsDOs = new SalesmanDA().getAllMyLeads("H", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrWarmLeadsDOs = new SalesmanDA().getAllMyLeads("W", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrColdLeadsDOs = new SalesmanDA().getAllMyLeads("C", preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        arrAllLeadsDOs = new SalesmanDA().getMyLeads(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        // Case-insensitive split of the all-leads query. Null entries and entries with a null
        // leadLevel are skipped, and any level other than H+, H, W or C is dropped.
        for (int j = 0; j < arrAllLeadsDOs.size(); j++) {
            if (arrAllLeadsDOs.get(j) != null && arrAllLeadsDOs.get(j).leadLevel != null) {
                if (arrAllLeadsDOs.get(j).leadLevel.equalsIgnoreCase("H+"))
                    arrHPlusFollowUps.add(arrAllLeadsDOs.get(j));
                else if (arrAllLeadsDOs.get(j).leadLevel.equalsIgnoreCase("H"))
                    arrHFollowUps.add(arrAllLeadsDOs.get(j));
                else if (arrAllLeadsDOs.get(j).leadLevel.equalsIgnoreCase("W"))
                    arrWFollowUps.add(arrAllLeadsDOs.get(j));
                else if (arrAllLeadsDOs.get(j).leadLevel.equalsIgnoreCase("C"))
                    arrCFollowUps.add(arrAllLeadsDOs.get(j));
            }
        }
        // Every list is reversed here except arrHotPlusLeadsDOs, which keeps its query order.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);
        Collections.reverse(arrHotLeadsDOs);
        Collections.reverse(arrWarmLeadsDOs);
        Collections.reverse(arrColdLeadsDOs);

        // All is rebuilt as the reversed H+, H, W and C groups in that order. For example,
        // getMyLeads returning [a(W), b(H), c(H), d(X)] gives H follow-ups [c, b] and W follow-ups
        // [a], so All is [c, b, a] with count 3, and d is left out.
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);

//		Checks whether the hotPlus list size is 0 or not
        if (arrHotPlusLeadsDOs.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // H+ is selected by setting its adapter and highlight directly rather than by
                    // performClick, so it shows even if menuYellow is open, and with no slide-in
                    // animation.
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);

                    MyLeadsRecycleAdapter adapter = new MyLeadsRecycleAdapter(SalesmanTotalLeadsActivity.this, "H+", arrHotPlusLeadsDOs, strFrom);
                    rvMyLeads.setAdapter(adapter);

                    tvHotPlusCount.setText(arrHotPlusLeadsDOs.size() + "");

                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);
                    // These counts use the per-level query results, while tvAllCount uses the
                    // rebuilt All list, so the All count can differ from the sum of the other
                    // four.
                    tvHotCount.setText(arrHotLeadsDOs.size() + "");
                    tvWarmCount.setText(arrWarmLeadsDOs.size() + "");
                    tvColdCount.setText(arrColdLeadsDOs.size() + "");
                    tvAllCount.setText(arrAllLeadsDOs.size() + "");
                }
            });
        } else {
//			If no leads in HOT Plus stage then shows the HOT follow-up stage
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no H+ leads from the level query, every count here comes from the split
                    // of getMyLeads, including the H+ count.
                    tvHotPlusCount.setText(arrHPlusFollowUps.size() + "");
                    tvHotCount.setText(arrHFollowUps.size() + "");
                    tvWarmCount.setText(arrWFollowUps.size() + "");
                    tvColdCount.setText(arrCFollowUps.size() + "");
                    tvAllCount.setText(arrAllLeadsDOs.size() + "");
                    // Selects the H tab through its click handler, which shows tvNoData if
                    // arrHotLeadsDOs is empty and does nothing at all if menuYellow is open.
                    llHot.performClick();
                    hideloader();
                }
            });
        }
        // Runs on the worker thread right after the runnable is posted, without waiting for it to
        // run. The H+ branch relies on this call alone to hide the loader.
        hideloader();
    }

    /**
     * Builds a new animation on each call that moves the view horizontally from one parent-width
     * to the right back to its place. Vertical position stays fixed.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        // 500 ms with an accelerating curve, so the list starts slowly and speeds up as it
        // arrives.
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    @Override
    protected void onResume() {
        llFloatingMenu.setVisibility(View.VISIBLE);
        // Closes the yellow menu with animation on every resume; while it stays open, the tab
        // handlers ignore clicks.
        menuYellow.close(true);
        hideloader();
        super.onResume();
    }

}
