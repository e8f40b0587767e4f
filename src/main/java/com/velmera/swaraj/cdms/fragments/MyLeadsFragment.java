/*
 * Shows the leads stored for the user id in Preferences, split into H+, H, W and C tabs plus an
 * all-leads tab, with a count on each tab. onCreateView inflates the views, shows a loader and
 * starts a worker thread that runs loadData. loadData queries SalesmanDA once per level and once
 * for the full list, then posts the first render to the main thread. onClick switches tabs by
 * recoloring the tab backgrounds and binding a new MyLeadsRecycleAdapter to the one shared
 * RecyclerView, so it depends on the list fields that loadData assigns. LoadVehiclesData is a
 * separate main-thread path that fills the same fields from fixed records, and LeadsAdapter is a
 * BaseAdapter row binder.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.adapters.MyLeadsRecycleAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * The fragment is its own click listener for the five tab layouts, and onClick tells them apart by
 * view id.
 */
public class MyLeadsFragment extends Fragment implements View.OnClickListener {
    /**
     * llType is the strip holding the tabs; every tab change resets it to tab_back and recolors
     * exactly one tab.
     */
    private LinearLayout llType, llHotPlus,llHot,llWarm,llCold,llAll,llCategories;
    private TextView tvNoData,tvHotPlusCount,tvHotCount,tvWarmCount,tvColdCount,tvAllCount;
    /**
     * Per-tab data. loadData replaces each reference on its worker thread, and onClick and the
     * posted render read them on the main thread, so they stay null until loadData or
     * LoadVehiclesData has assigned them.
     */
    private ArrayList<LeadsDO> arrHotPlusLeadsDOs, arrHotLeadsDOs, arrWarmLeadsDOs, arrColdLeadsDOs,arrAllLeadsDOs;
    private RecyclerView rvMyLeads;

    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    private Preferences preferences;
    public LinearLayoutManager linearLayoutManager;

    /**
     * These four lists are created once with the fragment, and loadData empties them before
     * filling them again.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myleads, container, false);
        llHotPlus = (LinearLayout) v.findViewById(R.id.llHotPlus);
        llHot = (LinearLayout) v.findViewById(R.id.llHot);
        llWarm = (LinearLayout) v.findViewById(R.id.llWarm);
        llCold = (LinearLayout) v.findViewById(R.id.llCold);
        llAll = (LinearLayout) v.findViewById(R.id.llAll);
        llType = (LinearLayout) v.findViewById(R.id.llType);
        tvNoData = (TextView) v.findViewById(R.id.tvNoData);
        tvHotPlusCount = (TextView) v.findViewById(R.id.tvHotPlusCount);
        tvHotCount = (TextView) v.findViewById(R.id.tvHotCount);
        tvWarmCount = (TextView) v.findViewById(R.id.tvWarmCount);
        tvColdCount = (TextView) v.findViewById(R.id.tvColdCount);
        tvAllCount = (TextView) v.findViewById(R.id.tvAllCount);
        rvMyLeads = (RecyclerView) v.findViewById(R.id.rvMyLeads);
        // Built from the host activity; loadData reads USER_ID from it, falling back to 0 when
        // nothing is stored.
        preferences = new Preferences(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMyLeads.setLayoutManager(linearLayoutManager);
        // Fixed size tells RecyclerView that swapping adapters does not change the view's own
        // bounds, so it can skip a full relayout on each tab switch.
        rvMyLeads.setHasFixedSize(true);
        ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_LEADS_DATA));

        // The database queries run on this thread, away from the UI thread. All view changes in
        // loadData are posted back to the main looper, and that posted runnable hides the loader
        // shown just above.
        new Thread(new Runnable() {
            public void run() {
                loadData();
            }
        }).start();
        // All five tabs route to onClick; the H+ tab is the one highlighted first, by the render
        // that loadData posts.
        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);
        return v;
    }

    /**
     * Builds all five lists on the calling thread and then touches views directly, so it must run
     * on the main thread. Only the All list comes from SalesmanDA; the four level lists are filled
     * from the fixed LeadsDO records below.
     */
    public void LoadVehiclesData() {
        arrHotPlusLeadsDOs = new ArrayList<LeadsDO>();
        arrHotLeadsDOs = new ArrayList<LeadsDO>();
        arrWarmLeadsDOs = new ArrayList<LeadsDO>();
        arrColdLeadsDOs = new ArrayList<LeadsDO>();
        arrAllLeadsDOs = new ArrayList<LeadsDO>();
        arrHotPlusLeadsDOs.clear();
        arrHotLeadsDOs.clear();
        arrWarmLeadsDOs.clear();
        arrColdLeadsDOs.clear();
        arrAllLeadsDOs.clear();
        // The All count shown later is the size of this query result, so it need not equal the sum
        // of the four level counts.
        arrAllLeadsDOs = new SalesmanDA().getMyLeads(preferences.getIntFromPreference(Preferences.USER_ID, 0));

        // Nine records follow: two go to the H+ list, two to Hot, two to Warm and three to Cold,
        // which gives tab counts of 2, 2, 2 and 3.
        LeadsDO tractorDo1 = new LeadsDO();
        tractorDo1.npccId = "NA00003812";
        tractorDo1.customerName = "By Customer Alpha";
        tractorDo1.leadGendate = "12-05-2017";
        tractorDo1.expDeliverydate = "20-06-2017";
        tractorDo1.leadLevel = "Hot +";
        tractorDo1.modelName = "Swaraj 855FE";
        tractorDo1.village = "NA";
        arrHotPlusLeadsDOs.add(tractorDo1);

        LeadsDO tractorDo2 = new LeadsDO();
        tractorDo2.npccId = "NA00003813";
        tractorDo2.customerName = "By Customer Beta";
        tractorDo2.leadGendate = "10-06-2017";
        tractorDo2.expDeliverydate = "20-06-2017";
        tractorDo2.leadLevel = "Hot +";
        tractorDo2.village = "NA";
        tractorDo2.modelName = "Swaraj 855FE";
        arrHotPlusLeadsDOs.add(tractorDo2);

        LeadsDO tractorDo3 = new LeadsDO();
        tractorDo3.npccId = "NA00003814";
        tractorDo3.customerName = "By Customer Gamma";
        tractorDo3.leadGendate = "28-05-2017";
        tractorDo3.expDeliverydate = "20-07-2017";
        tractorDo3.leadLevel = "Hot";
        tractorDo3.village = "NA";
        tractorDo3.modelName = "Swaraj 855FE";
        arrHotLeadsDOs.add(tractorDo3);

        LeadsDO tractorDo4 = new LeadsDO();
        tractorDo4.npccId = "NA00003815";
        tractorDo4.customerName = "By Customer Delta";
        tractorDo4.leadGendate = "25-05-2017";
        tractorDo4.expDeliverydate = "20-07-2017";
        tractorDo4.leadLevel = "Hot";
        tractorDo4.village = "NA";
        tractorDo4.modelName = "Swaraj 855FE";
        arrHotLeadsDOs.add(tractorDo4);

        LeadsDO tractorDo5 = new LeadsDO();
        tractorDo5.npccId = "NA00003816";
        tractorDo5.customerName = "By Customer Alpha";
        tractorDo5.leadGendate = "23-05-2017";
        tractorDo5.expDeliverydate = "20-08-2017";
        tractorDo5.leadLevel = "Warm";
        tractorDo5.village = "NA";
        tractorDo5.modelName = "Swaraj 855FE";
        arrWarmLeadsDOs.add(tractorDo5);

        LeadsDO tractorDo6 = new LeadsDO();
        tractorDo6.npccId = "NA00003817";
        tractorDo6.customerName = "By Customer Beta";
        tractorDo6.leadGendate = "15-05-2017";
        tractorDo6.expDeliverydate = "20-08-2017";
        tractorDo6.leadLevel = "Warm";
        tractorDo6.village = "NA";
        tractorDo6.modelName = "Swaraj 855FE";
        arrWarmLeadsDOs.add(tractorDo6);

        LeadsDO tractorDo7 = new LeadsDO();
        tractorDo7.npccId = "NA00003818";
        tractorDo7.customerName = "By Customer Delta";
        tractorDo7.leadGendate = "17-05-2017";
        tractorDo7.expDeliverydate = "20-09-2017";
        tractorDo7.leadLevel = "Cold";
        tractorDo7.village = "NA";
        tractorDo7.modelName = "Swaraj 724 XM ORCHARD NT";
        arrColdLeadsDOs.add(tractorDo7);

        LeadsDO tractorDo8 = new LeadsDO();
        tractorDo8.npccId = "NA00003819";
        tractorDo8.customerName = "By Customer Gamma";
        tractorDo8.leadGendate = "19-06-2017";
        tractorDo8.expDeliverydate = "20-09-2017";
        tractorDo8.leadLevel = "Cold";
        tractorDo8.village = "NA";
        tractorDo8.modelName = "Swaraj 855FE";
        arrColdLeadsDOs.add(tractorDo8);

        LeadsDO tractorDo9 = new LeadsDO();
        tractorDo9.npccId = "NA00003820";
        tractorDo9.customerName = "By Customer Beta";
        tractorDo9.leadGendate = "28-05-2017";
        tractorDo9.expDeliverydate = "20-10-2017";
        tractorDo9.leadLevel = "Cold";
        tractorDo9.village = "NA";
        tractorDo9.modelName = "Swaraj 855FE";
        arrColdLeadsDOs.add(tractorDo9);

        // The H+ list is bound as the initial tab, with "red" as the adapter's mode string rather
        // than the "H+" used by loadData.
        if (arrHotPlusLeadsDOs.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "red", arrHotPlusLeadsDOs, "");
            rvMyLeads.setAdapter(myLeadsRecycleAdapter);
            tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());
        } else {
            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        // Highlights H+ as the selected tab so the highlight matches the list that was just bound.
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
        // getActivity() returns null once the fragment is detached, so this guard keeps the cast
        // and the hideloader call from running then.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideloader();
        }
    }

    /**
     * Runs on the worker thread started in onCreateView. It queries each level and the full list,
     * regroups the full list by level code, and posts one runnable that binds the H+ tab, sets the
     * counts and hides the loader.
     */
    private void loadData() {
        // These are five separate queries for the same user id. The first four filter by the level
        // codes H+, H, W and C; the fifth returns every lead for the All tab.
        arrHotPlusLeadsDOs = new SalesmanDA().getAllMyLeads("H+", preferences.getIntFromPreference(Preferences.USER_ID, 0));
        arrHotLeadsDOs = new SalesmanDA().getAllMyLeads("H", preferences.getIntFromPreference(Preferences.USER_ID, 0));
        arrWarmLeadsDOs = new SalesmanDA().getAllMyLeads("W", preferences.getIntFromPreference(Preferences.USER_ID, 0));
        arrColdLeadsDOs = new SalesmanDA().getAllMyLeads("C", preferences.getIntFromPreference(Preferences.USER_ID, 0));
        arrAllLeadsDOs = new SalesmanDA().getMyLeads(preferences.getIntFromPreference(Preferences.USER_ID, 0));

        // These lists live as long as the fragment, so clearing them stops a repeated load from
        // appending to the previous results.
        arrHPlusFollowUps.clear();
        arrHFollowUps.clear();
        arrWFollowUps.clear();
        arrCFollowUps.clear();
        // Partitions the full list by level code, ignoring case. Null entries, null levels and
        // unknown codes are dropped, and input order is kept within each group. For example, the
        // levels [W, H+, null, C, h+, X] give H+ two leads, W one and C one, with H empty.
        for(int i=0;i<arrAllLeadsDOs.size();i++){
            if(arrAllLeadsDOs.get(i)!=null && arrAllLeadsDOs.get(i).leadLevel!=null){
                if(arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+")){
                    arrHPlusFollowUps.add(arrAllLeadsDOs.get(i));
                }else if(arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")){
                    arrHFollowUps.add(arrAllLeadsDOs.get(i));
                }else if(arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")){
                    arrWFollowUps.add(arrAllLeadsDOs.get(i));
                }else if(arrAllLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")){
                    arrCFollowUps.add(arrAllLeadsDOs.get(i));
                }
            }
        }
        // Rebuilds All in the order H+, H, W, C, so in the example above the list becomes h+/H+
        // lead, H+ lead, W, C, and its size is 4, not the raw 6.
        arrAllLeadsDOs = new ArrayList<>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);

        // RecyclerView and TextView may only be changed on the main thread, so the whole render is
        // posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
        // Opens on the H+ tab. If it is empty, the list is hidden and the no-data text is shown
        // instead.
        if (arrHotPlusLeadsDOs.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "H+", arrHotPlusLeadsDOs, "");
            rvMyLeads.setAdapter(myLeadsRecycleAdapter);
            // tvHotPlusCount is written only when H+ has leads; otherwise it keeps the text it
            // already had.
            tvHotPlusCount.setText("" + arrHotPlusLeadsDOs.size());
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
        tvHotCount.setText("" + arrHotLeadsDOs.size());
        tvWarmCount.setText("" + arrWarmLeadsDOs.size());
        tvColdCount.setText("" + arrColdLeadsDOs.size());
        // This count comes from the regrouped list, so leads whose level is not one of the four
        // codes are not counted.
        tvAllCount.setText("" + arrAllLeadsDOs.size());
        // The fragment may have been detached while the queries ran, and the null check skips
        // hideloader in that case.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideloader();
        }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case follows the same steps: reset every tab background, color the tapped tab, then
        // either bind that tab's list or show the no-data text when the list is empty.
        switch (view.getId()) {
            case R.id.llHotPlus:
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);
                // A new adapter is built on every tap and not reused, with the level code passed
                // as its mode string.
                if (arrHotPlusLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "H+", arrHotPlusLeadsDOs, "");
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                    // The list slides in from the right, and only when the list has leads.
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
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "H", arrHotLeadsDOs, "");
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
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "W", arrWarmLeadsDOs, "");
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
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "C", arrColdLeadsDOs, "");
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
                // The All tab binds the regrouped list in "all" mode and, unlike the other four
                // tabs, starts no slide-in animation.
                if (arrAllLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    myLeadsRecycleAdapter = new MyLeadsRecycleAdapter(getActivity(), "all", arrAllLeadsDOs, "");
                    rvMyLeads.setAdapter(myLeadsRecycleAdapter);
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;

        }
    }
    /**
     * Builds a fresh animation for each call, so each tab tap gets its own instance.
     */
    private Animation inFromRightAnimation() {

        // X moves from +1.0 to 0.0 parent widths while Y stays at 0. For example, in a 1080 px
        // wide parent the list starts 1080 px to the right and ends at its normal place.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        // The slide lasts 500 ms, and the accelerate interpolator makes it start slow and finish
        // fast.
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Binds a LeadsDO list to rows of listitem_myleads. The color string picks the strip color,
     * and "all" instead derives the color and a level label from each lead.
     */
    class LeadsAdapter extends BaseAdapter {
        public LeadsAdapter(String color, ArrayList<LeadsDO> arrFollowUpsDOs) {
            this.color = color;
            this.arrLeadsDOs = arrFollowUpsDOs;
        }

        public String color;
        private ArrayList<LeadsDO> arrLeadsDOs;

        @Override
        public int getCount() {
            // The count is read straight from the list passed to the constructor, so that list
            // must be non-null.
            return arrLeadsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrLeadsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions, so an id is stable only while the list is unchanged.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used, and the
            // row is inflated with no parent.
            RelativeLayout rowView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.listitem_myleads, null);
            TextView tvSalesmanName = (TextView) rowView.findViewById(R.id.tvSalesmanName);
            TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
            TextView tvDeliveryDate = (TextView) rowView.findViewById(R.id.tvDeliveryDate);
            TextView tvVehicleNumber = (TextView) rowView.findViewById(R.id.tvVehicleNumber);
            TextView tvLeadType = (TextView) rowView.findViewById(R.id.tvLeadType);
            TextView tvLeadLocation = (TextView) rowView.findViewById(R.id.tvLeadLocation);
            TextView tvShowroom = (TextView) rowView.findViewById(R.id.tvShowroom);
            LinearLayout llLeadType = (LinearLayout) rowView.findViewById(R.id.llLeadType);
            LinearLayout llLead = (LinearLayout) rowView.findViewById(R.id.llLead);
            LinearLayout llLocation = (LinearLayout) rowView.findViewById(R.id.llLocation);
            RelativeLayout rlCall = (RelativeLayout) rowView.findViewById(R.id.rlCall);
            // The location block is made visible on every row, while the showroom text is hidden
            // further down.
            llLocation.setVisibility(View.VISIBLE);
            final LeadsDO tractorDo = arrLeadsDOs.get(i);

            // The fixed colors are red, pink, blue and yellow. Any other value, apart from "all",
            // leaves llLeadType with the background set by the layout.
            if (color.equalsIgnoreCase("red")) {
                llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
            } else if (color.equalsIgnoreCase("pink")) {
                llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
            } else if (color.equalsIgnoreCase("blue")) {
                llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
            } else if (color.equalsIgnoreCase("yellow")) {
                llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
            } else if (color.equalsIgnoreCase("all")) {
                llLead.setVisibility(View.VISIBLE);
                // The level text is matched, ignoring case, against "Hot +", "Hot", "warm" and
                // "cold". A level that matches none of these keeps the default strip and an empty
                // label, while llLead is still shown.
                if (tractorDo.leadLevel.equalsIgnoreCase("Hot +")) {
                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
                    llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
                    tvLeadType.setText(tractorDo.leadLevel);
                } else if (tractorDo.leadLevel.equalsIgnoreCase("Hot")) {
                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
                    llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_pink));
                    tvLeadType.setText(tractorDo.leadLevel);
                } else if (tractorDo.leadLevel.equalsIgnoreCase("warm")) {
                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                    llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
                    tvLeadType.setText(tractorDo.leadLevel);
                } else if (tractorDo.leadLevel.equalsIgnoreCase("cold")) {
                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                    llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
                    tvLeadType.setText(tractorDo.leadLevel);
                }
            }
            // The listener captures this row's lead through the final local, so each row dials its
            // own number.
            rlCall.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A null or empty number shows an alert dialog through BaseActivity instead of
                    // opening the dialer.
                    if ((tractorDo.mobileNumber != null) && (!tractorDo.mobileNumber.equalsIgnoreCase(""))) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. Any exception, such as no app handling the intent,
                            // is caught, so the tap then does nothing.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + tractorDo.mobileNumber));
                            startActivity(callIntent);
                        } catch (Exception e) {
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NumNotListed),
                                getResources().getString(R.string.text_Ok), "", "");
                    }

                }
            });
            tvShowroom.setVisibility(View.GONE);
            tvSalesmanName.setText(tractorDo.customerName.toUpperCase());
            // Both dates pass through BaseActivity.convertdate before display, and the customer
            // name is shown in upper case.
            tvDate.setText(((BaseActivity) getActivity()).convertdate(tractorDo.leadGendate));
            tvDeliveryDate.setText(((BaseActivity) getActivity()).convertdate(tractorDo.expDeliverydate));
            tvVehicleNumber.setText(tractorDo.modelName);
            return rowView;
        }
    }

}
