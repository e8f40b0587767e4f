/*
 * Shows the lead list returned by getMyAssignedLeads for the city ID stored in preferences, split
 * into H+, H, W and C tabs plus an All tab. initialize builds the view and starts a background
 * thread that runs loadData. loadData groups the leads and then posts to the UI thread, where
 * assignLists swaps the results into the fields and sets the tab counts. onClick reads those
 * fields to put a fresh adapter on the RecyclerView for the chosen tab. A search shows
 * SalesManagerDA results in the same RecyclerView without changing the tab lists.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;

public class AssignedManagerLeadsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout llMyLeads;
    private TextView tvNoData, tvHotPlusCount, tvHotCount, tvWarmCount, tvColdCount, tvAllCount;
    private LinearLayout llType, llHotPlus, llHot, llWarm, llCold, llAll, llDateFilter;
    private ImageView ivCross;
    private EditText etSearch;
    private AllSalesmanLeadsAdapter myLeadsRecycleAdapter;
    private CommonBL commonBL;
    /**
     * arrProspects holds only the latest search result; arrAllLeadsDOs is the All tab list, which
     * assignLists replaces once loading finishes.
     */
    private ArrayList<LeadsDO> arrProspects, arrAllLeadsDOs = new ArrayList<>();
    /**
     * These start as empty lists so that a tab tap before loadData publishes its data takes the
     * no-data branch instead of calling size() on null.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>(), arrHFollowUps = new ArrayList<>(),
            arrWFollowUps = new ArrayList<>(), arrCFollowUps = new ArrayList<>();
    private LinearLayout llSearch;
    private RecyclerView rvMyLeads;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Stays empty in this class and is passed unchanged to every adapter built here.
     */
    private String strFrom = "";
    private int salesManId = 0;
    private String salesManName = "";

    @Override
    public void initialize() {

        // Uses the arrow header with a back control instead of the base header, and disables the
        // drawer because this screen is opened from another screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_asngdleads));
        setDrawerEnabled(false);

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

        // The search bar is shown and the date filter hidden because this screen filters by text
        // search only.
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        rvMyLeads.setHasFixedSize(true);

        // The loader stays up until loadData's UI-thread runnable calls hideloader; onResume also
        // hides it.
        showloader(getString(R.string.LOADER_MSG_LEADS_DATA));

        // When a salesman is passed in, the title shows that salesman's name instead of the
        // assigned-leads string.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = getIntent().getExtras().getInt("SalesManId");
            salesManName = getIntent().getExtras().getString("SalesManName");

            tvBaseArrowTitle.setText(salesManName);
        }

        // The data-access query runs off the main thread; loadData posts every view change back
        // through runOnUiThread.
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

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action first selects the All tab, which highlights it and lists all
                // leads; a successful search then replaces that adapter with the results.
                llAll.performClick();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // length() counts the untrimmed text, so a query made only of spaces passes
                    // this check and is searched as the empty string.
                    if (etSearch.length() > 0) {
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        // An empty field on the search action shows an alert and falls through to
                        // return false.
                        showCustomDialog(AssignedManagerLeadsActivity.this, getString(R.string.ALERT),
                                getString(R.string.MSG_INVALIDA_DATA), getString(R.string.OK), "", "");
                    }
                }
                // Returning false leaves the editor's default handling of the action in place,
                // both for non-search actions and after the empty-field alert.
                return false;
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text returns to the H tab, not the All tab; like any tab tap, this
                // does nothing while the floating menu is open.
                etSearch.setText("");
                llHot.performClick();
            }
        });

        commonBL = new CommonBL(this, this);

        preferences = new Preferences(this);

        // Hides the floating menu before finishing so it does not linger during the close.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFloatingMenu.setVisibility(View.GONE);
                finish();
            }
        });

        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {

        llFloatingMenu.setVisibility(View.GONE);
        // Back does not finish this activity directly. It opens OptionsMenuActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which clears this activity when an instance of the target is
        // already lower in the task.
        Intent i = new Intent(AssignedManagerLeadsActivity.this, OptionsMenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    @Override
    protected void onPause() {
        // Any voice recording is stopped before the activity leaves the foreground.
        stopVoiceRecording();
        super.onPause();
    }

    /*search results*/
    private void performSearch(String searchQuery) {
        // Runs on the UI thread, because the editor listener calls it directly, and it queries
        // with the same context ID preference as loadData.
        SalesManagerDA myLeadsDA = new SalesManagerDA();

        int selectedCityID = preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);

        // The results use the "all" adapter type but are not stored in any tab list, so tapping a
        // tab brings back the grouped lists and the counts stay as loaded.
        arrProspects = myLeadsDA.getAllSearchLeads(searchQuery, selectedCityID);
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            AllSalesmanLeadsAdapter allProspectsAdapter = new AllSalesmanLeadsAdapter(this, "all", arrProspects, strFrom);
            rvMyLeads.setAdapter(allProspectsAdapter);
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getResources().getString(R.string.text_NoDataAvl));
        }
    }

    /**
     * Runs on the background thread started by initialize. Example: if the query returns A(H),
     * B(h+), C(H), D(X), then H+ is [B] and H is [C, A] after reversing. All is [B, C, A], so D,
     * whose level matches none of the four, is dropped and tvAllCount shows 3.
     */
    private void loadData() {
        SalesmanDA myLeadsDA = new SalesmanDA();
        int cityID = preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);

        // The lists are built locally and handed to the fields on the UI thread.
        final ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>(), arrHFollowUps = new ArrayList<>(),
                arrWFollowUps = new ArrayList<>(), arrCFollowUps = new ArrayList<>();
        // The local variable shadows the field of the same name; the field is replaced only later,
        // by assignLists on the UI thread.
        ArrayList<LeadsDO> arrAllLeadsDOs = myLeadsDA.getMyAssignedLeads(cityID);
        for (int i = 0; i < arrAllLeadsDOs.size(); i++) {
            // Null entries and null levels are skipped. Levels are matched case-insensitively, so
            // "h+" counts as H+.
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

        /*reverse the lists so the lastly added list would be available first*/
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);

        // The All list follows tab order (H+, then H, W and C, each reversed), not the order the
        // query returned.
        final ArrayList<LeadsDO> arrLeads = new ArrayList<>();
        arrLeads.addAll(arrHPlusFollowUps);
        arrLeads.addAll(arrHFollowUps);
        arrLeads.addAll(arrWFollowUps);
        arrLeads.addAll(arrCFollowUps);
        // When H+ has leads, that tab is selected and filled directly here. Otherwise the H tab's
        // click handler picks either the H list or the no-data message.
        if (arrHPlusFollowUps.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    assignLists(arrHPlusFollowUps, arrHFollowUps, arrWFollowUps, arrCFollowUps, arrLeads);
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);

                    // Only this call assigns the field; onClick builds local adapters that shadow
                    // it.
                    myLeadsRecycleAdapter = new AllSalesmanLeadsAdapter(AssignedManagerLeadsActivity.this, "H+", arrHPlusFollowUps, strFrom);
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);

                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);

                    // The count is concatenated into a String because setText(int) would treat the
                    // number as a resource ID.
                    tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                    tvHotCount.setText("" + arrHFollowUps.size());
                    tvWarmCount.setText("" + arrWFollowUps.size());
                    tvColdCount.setText("" + arrCFollowUps.size());
                    tvAllCount.setText("" + arrLeads.size());

                    hideloader();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    assignLists(arrHPlusFollowUps, arrHFollowUps, arrWFollowUps, arrCFollowUps, arrLeads);
                    tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                    tvHotCount.setText("" + arrHFollowUps.size());
                    tvWarmCount.setText("" + arrWFollowUps.size());
                    tvColdCount.setText("" + arrCFollowUps.size());
                    tvAllCount.setText("" + arrLeads.size());

                    // Goes through onClick, so if the floating menu is open at this moment the H
                    // tab is not shown and the view keeps its initial state.
                    llHot.performClick();
                    hideloader();
                }
            });
        }
    }

    /**
     * Called only inside runOnUiThread runnables, so onClick, which also runs on the UI thread,
     * sees either the initial empty lists or the fully built ones.
     */
    private void assignLists(ArrayList<LeadsDO> hPlus, ArrayList<LeadsDO> h, ArrayList<LeadsDO> w,
                             ArrayList<LeadsDO> c, ArrayList<LeadsDO> all) {
        arrHPlusFollowUps = hPlus;
        arrHFollowUps = h;
        arrWFollowUps = w;
        arrCFollowUps = c;
        arrAllLeadsDOs = all;
    }

    @Override
    public void onClick(View v) {

        // Each tab case first checks that the floating menu is closed, then highlights its own tab
        // in its colour and resets the others to the plain background. It then shows either a new
        // adapter over that tab's list or the no-data text.
        switch (v.getId()) {

            case R.id.llHotPlus:
                if (!menuYellow.isOpened()) {
                    llType.setBackgroundResource(R.drawable.tab_back);
                    llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                    llHot.setBackgroundResource(R.drawable.tab_background);
                    llWarm.setBackgroundResource(R.drawable.tab_background);
                    llCold.setBackgroundResource(R.drawable.tab_background);
                    llAll.setBackgroundResource(R.drawable.tab_background);

                    // The H+, W and C tabs slide the list in from the right; the H and All tabs
                    // swap their adapter without animation.
                    if (arrHPlusFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);

                        AllSalesmanLeadsAdapter myLeadsRecycleAdapter = new AllSalesmanLeadsAdapter(this, "H+", arrHPlusFollowUps, strFrom);
                        rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText(getResources().getString(R.string.text_NoDataAvl));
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

                    // The H tab is also the fallback selection when loading finds no H+ leads, and
                    // the target of the search clear button.
                    if (arrHFollowUps.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);

                        AllSalesmanLeadsAdapter myLeadsRecycleAdapter = new AllSalesmanLeadsAdapter(this, "H", arrHFollowUps, strFrom);
                        rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText(getResources().getString(R.string.text_NoDataAvl));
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

                        AllSalesmanLeadsAdapter myLeadsRecycleAdapter = new AllSalesmanLeadsAdapter(this, "W", arrWFollowUps, strFrom);
                        rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText(getResources().getString(R.string.text_NoDataAvl));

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

                        AllSalesmanLeadsAdapter myLeadsRecycleAdapter = new AllSalesmanLeadsAdapter(this, "C", arrCFollowUps, strFrom);
                        rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                        rvMyLeads.startAnimation(inFromRightAnimation());
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText(getResources().getString(R.string.text_NoDataAvl));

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

                    // The All tab shows the concatenated grouped list, so leads with an
                    // unrecognised level never appear here.
                    if (arrAllLeadsDOs.size() > 0) {
                        rvMyLeads.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);

                        AllSalesmanLeadsAdapter allLeadsRecycleAdapter = new AllSalesmanLeadsAdapter(this, "all", arrAllLeadsDOs, strFrom);
                        rvMyLeads.setAdapter(allLeadsRecycleAdapter);
                    } else {
                        rvMyLeads.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText(getResources().getString(R.string.text_NoDataAvl));

                    }
                }
                break;

            // Only reached when this activity is the click listener of a view with this ID;
            // initialize gives llBack its own listener.
            case R.id.llBack:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        // Closing the floating menu on resume lets the tab cases' isOpened check pass again. The
        // menu container is made visible here after onBackPressed or the back button hid it.
        menuYellow.close(true);
        llFloatingMenu.setVisibility(View.VISIBLE);
        hideloader();
        super.onResume();
    }

    // slide the view from right
    private Animation inFromRightAnimation() {
        // X moves from one parent width to zero; for a parent 1080 px wide, the list starts 1080
        // px to the right and ends in place, with Y fixed.
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // The slide lasts 500 ms and starts slowly and speeds up, because of the accelerate
        // interpolator.
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }
}
