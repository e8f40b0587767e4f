/*
 * Shows the leads assigned to one salesman, or to the stored context id when no salesman id is
 * passed, split into H+, H, W and C tabs plus an All tab. initialize builds the screen and starts
 * a worker thread running loadData. loadData sorts the leads into four level lists, reverses each,
 * joins them into the All list, then on the UI thread fills the tab counts and opens the H+ tab,
 * or clicks the H tab when H+ is empty. Tab clicks in onClick point the RecyclerView at one of
 * these lists unless the floating menu is open. The search box runs a separate query through
 * performSearch and shows its results with another adapter.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Four level lists are filled once by loadData on a worker thread and then read on the UI thread
 * by the tab handlers, the loader runnables and the counts.
 */
public class AssignLeadsActivity extends BaseActivity implements OnClickListener {

    private ImageView ivCross;
    private RelativeLayout llMyLeads;
    private LinearLayout llHotPlus, llHot, llWarm, llCold, llAll, llType, llDateFilter, llSearch;
    private TextView tvHotCount, tvWarmCount, tvColdCount, tvAllCount, tvNoData, tvHotPlusCount;
    public LinearLayoutManager linearLayoutManager;
    private RecyclerView rvMyLeads;
    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    /**
     * arrAllLeadsDOs stays null until loadData's UI runnable assigns it, which is why the All tab
     * checks for null; arrProspects holds only the latest search result.
     */
    private ArrayList<LeadsDO> arrAllLeadsDOs, arrProspects;
    /**
     * Created up front so tab clicks made before loading ends can call size() and get 0. loadData
     * appends without clearing, so these lists rely on it running once per activity instance.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    /**
     * Never reassigned here, so every adapter receives an empty string.
     */
    private String strFrom = "";
    /**
     * Zero means no salesman was passed in the intent; loadData then falls back to the CONTEXT_ID
     * preference.
     */
    private int salesManId = 0;
    private String salesManName = "";
    private EditText etSearch;
    private CommonBL commonBL;

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header, whose title is the assigned-leads text
        // unless a salesman name replaces it below.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_asngdleads));
        // Inflated with no parent; it is attached to llBaseMiddle at the end of initialize.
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
        // This screen shows the search bar and hides the date filter.
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(AssignLeadsActivity.this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        rvMyLeads.setHasFixedSize(true);

        // The loader stays up until the UI runnable at the end of loadData hides it; onResume also
        // hides it.
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));

        // Without the SalesManId extra, salesManId stays 0 and the title keeps the assigned-leads
        // text.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = getIntent().getExtras().getInt("SalesManId");
            salesManName = getIntent().getExtras().getString("SalesManName");

            tvBaseArrowTitle.setText(salesManName);
        }

        // The data-access query runs off the main thread; loadData touches views only inside
        // runOnUiThread runnables.
        Thread network = new Thread(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        });
        network.start();

        // These listeners are set after the thread starts, so a tab tapped before loading ends
        // sees an empty list and shows the no-data view.
        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);

        // Any editor action first clicks the All tab. Only IME_ACTION_SEARCH with some text runs a
        // search and consumes the event. An empty box shows an alert and returns false.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                llAll.performClick();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // length() counts untrimmed text, so a box holding only spaces passes this
                    // check and searches with an empty term after trim.
                    if (etSearch.length() > 0) {
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        showCustomDialog(AssignLeadsActivity.this, getString(R.string.ALERT),
                                getString(R.string.MSG_INVALIDA_DATA), getString(R.string.OK), "", "");

                    }
                }
                return false;
            }
        });

        // Clearing the search returns to the H tab, not to All, and leaves the tab counts
        // unchanged.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                llHot.performClick();
            }
        });


        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // The arrow hides the floating menu and finishes, while the system back key opens
        // OptionsMenuActivity instead.
        llBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llFloatingMenu.setVisibility(View.GONE);
                finish();
            }
        });

        // Fills the base content area with the leads layout at full width and height.
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * super is not called. FLAG_ACTIVITY_CLEAR_TOP makes Android remove the activities above an
     * existing OptionsMenuActivity in the task and bring it forward.
     */
    @Override
    public void onBackPressed() {
        llFloatingMenu.setVisibility(View.GONE);
        Intent intent = new Intent(AssignLeadsActivity.this, OptionsMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Voice recording is stopped before the activity loses focus, ahead of super.onPause.
        stopVoiceRecording();
        super.onPause();
    }

    /**
     * Runs on the UI thread from the editor listener. It queries with the lowercased, trimmed term
     * and the CONTEXT_ID preference, not salesManId. A null or empty result shows the no-data
     * view. The level lists and counts are left untouched, so switching tabs brings back the
     * loaded data.
     */
    private void performSearch(String string) {
        SalesManagerDA salesManagerDA = new SalesManagerDA();
        arrProspects = salesManagerDA.getAllSearchLeads(
                string,
                preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            rvMyLeads.setAdapter(new AllSalesmanLeadsAdapter(this, "all", arrProspects, strFrom));
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        SalesmanDA salesmanDA = new SalesmanDA();
        // A passed salesman id wins over the stored context id; for example id 42 queries 42,
        // while 0 queries CONTEXT_ID.
        ArrayList<LeadsDO> arrLeads = salesmanDA.getMyAssignedLeads(salesManId != 0 ? salesManId
                : preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));

        // Group the leads by level, then rebuild the full list in H+, H, W, C order
        for (int i = 0; i < arrLeads.size(); i++) {

            // Null entries, null levels and any level other than the four are dropped, and
            // matching ignores case. Example: levels H, x, null, h give two H leads and an All
            // count of 2 from four rows.
            if (arrLeads.get(i) != null && arrLeads.get(i).leadLevel != null) {
                if (arrLeads.get(i).leadLevel.equalsIgnoreCase("H+"))
                    arrHPlusFollowUps.add(arrLeads.get(i));
                else if (arrLeads.get(i).leadLevel.equalsIgnoreCase("H"))
                    arrHFollowUps.add(arrLeads.get(i));
                else if (arrLeads.get(i).leadLevel.equalsIgnoreCase("W"))
                    arrWFollowUps.add(arrLeads.get(i));
                else if (arrLeads.get(i).leadLevel.equalsIgnoreCase("C"))
                    arrCFollowUps.add(arrLeads.get(i));
            }
        }

        // Each list is reversed in place, so leads a, b, c returned for H appear as c, b, a. The
        // All list below inherits the same order inside each level.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);

        // Final so the UI runnables can capture it. It holds the same LeadsDO objects as the four
        // level lists, in H+, H, W, C order.
        final ArrayList<LeadsDO> arrSorted = new ArrayList<LeadsDO>();
        arrSorted.addAll(arrHPlusFollowUps);
        arrSorted.addAll(arrHFollowUps);
        arrSorted.addAll(arrWFollowUps);
        arrSorted.addAll(arrCFollowUps);


        // With H+ leads present the H+ tab is selected directly, without animation. Otherwise the
        // H tab's click handler makes the choice.
        if (arrHPlusFollowUps.size() > 0) {
            AssignLeadsActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Assigned on the UI thread, the same thread that reads it in onClick.
                    arrAllLeadsDOs = arrSorted;
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(
                            AssignLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom));

                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);

                    // Concatenating with an empty string turns each size into the text that
                    // setText needs.
                    tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                    tvHotCount.setText("" + arrHFollowUps.size());
                    tvWarmCount.setText("" + arrWFollowUps.size());
                    tvColdCount.setText("" + arrCFollowUps.size());
                    tvAllCount.setText("" + arrAllLeadsDOs.size());
                    hideloader();
                }
            });

        } else {
            AssignLeadsActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    arrAllLeadsDOs = arrSorted;
                    tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                    tvHotCount.setText("" + arrHFollowUps.size());
                    tvWarmCount.setText("" + arrWFollowUps.size());
                    tvColdCount.setText("" + arrCFollowUps.size());
                    tvAllCount.setText("" + arrAllLeadsDOs.size());
                    // performClick goes through onClick, which shows the no-data view when H is
                    // also empty. If menuYellow is open at that moment, the click does nothing and
                    // the list stays hidden.
                    llHot.performClick();
                    hideloader();
                }
            });

        }
    }

    /**
     * Each tab case runs only while menuYellow is closed. It highlights its own tab with its
     * colour, resets the other four, and gives the RecyclerView a new adapter for that tab's list,
     * or shows the no-data view when the list is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llHotPlus:
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);

                    if (arrHPlusFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(
                                AssignLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom));
                        // The slide-in animation plays for the H+, W and C tabs but not for H or
                        // All.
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

                    if (arrHFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(
                                AssignLeadsActivity.this, "H", arrHFollowUps, strFrom));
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

                    if (arrWFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(
                                AssignLeadsActivity.this, "W", arrWFollowUps, strFrom));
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

                    if (arrCFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(
                                AssignLeadsActivity.this, "C", arrCFollowUps, strFrom));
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

                    // The null check covers a tap on All, including the one fired by the search
                    // box, before loadData has assigned the list.
                    if (arrAllLeadsDOs != null && arrAllLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        rvMyLeads.setAdapter(new MyLeadsRecycleAdapter(
                                AssignLeadsActivity.this, "all", arrAllLeadsDOs, strFrom));
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The floating menu is closed with animation and shown again on every return to this
        // screen. This also clears the menuYellow guard the tab handlers check.
        menuYellow.close(true);
        llFloatingMenu.setVisibility(View.VISIBLE);
        // Hides any loader left showing when the screen returns to the foreground.
        hideloader();
        super.onResume();
    }

    /**
     * Builds a fresh animation on each call. X moves from one full parent width (starting just
     * past the right edge) to 0 while Y stays fixed; in a 1080 px wide parent the list starts 1080
     * px to the right. It runs for 500 ms and speeds up as it goes.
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
}
