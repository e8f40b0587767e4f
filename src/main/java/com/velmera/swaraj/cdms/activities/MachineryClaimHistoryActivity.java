/*
 * Shows farm-machinery claim history as three pager tabs, each an FMClaimHistoryFragment.
 * initialize inflates the shared warranty_claim layout, hides its heading, ties the TabLayout to
 * the pager and adds the result to the base middle container, but leaves the pager without an
 * adapter. The first onResume finds adapter null and calls setupViewPager, which builds the three
 * fragments, sets the adapter and then swaps every tab for a custom view from getTabView. The
 * adapter field is the only state shared between these calls, and it marks that setup has already
 * run.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.FMClaimHistoryFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Farm-machinery claim history: three tabs (regular, PDI, goodwill), each an FMClaimHistoryFragment
 * distinguished by its "from" argument. Machinery has no retrofitment claims.
 */
@SuppressLint("InflateParams")
public class MachineryClaimHistoryActivity extends BaseActivity {
    private TabLayout tbClaimHistory;
    private CustomViewPager vpClaimHistory;
    private TextView tvHeadText;
    private LinearLayout llClaimHistory;
    private TabsPagerAdapter adapter;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_claimhistory));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llClaimHistory = (LinearLayout) inflater.inflate(R.layout.warranty_claim, null);
        vpClaimHistory = (CustomViewPager) llClaimHistory.findViewById(R.id.vpWarrantyClaim);
        tvHeadText = (TextView) llClaimHistory.findViewById(R.id.tvHeadText);
        tvHeadText.setVisibility(View.GONE);
        tbClaimHistory = (TabLayout) llClaimHistory.findViewById(R.id.tabs);
        tbClaimHistory.setBackgroundColor(getResources().getColor(R.color.white));
        // The pager has no adapter yet at this point. The tab loop in setupViewPager relies on
        // TabLayout rebuilding its tabs from the page titles once the adapter is set there.
        tbClaimHistory.setupWithViewPager(vpClaimHistory);
        llBaseMiddle.addView(llClaimHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // The "from" values 1 to 3 follow the tab order: regular, PDI, goodwill.
        adapter.addFragment(newTab(1), getResources().getString(R.string.text_regular));
        adapter.addFragment(newTab(2), getResources().getString(R.string.text_pdi));
        adapter.addFragment(newTab(3), getResources().getString(R.string.text_goodwill));
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 covers every page from any position, so no fragment view
        // is torn down while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);
        // This loop must run after setAdapter. The tabs are recreated from the adapter at that
        // point, and any custom view set earlier would be lost with them.
        for (int i = 0; i < tbClaimHistory.getTabCount(); i++) {
            TabLayout.Tab tab = tbClaimHistory.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * Each call builds a fresh Bundle, so the three fragments differ only in the int stored under
     * "from".
     */
    private FMClaimHistoryFragment newTab(int from) {
        Bundle args = new Bundle();
        args.putInt("from", from);
        FMClaimHistoryFragment fragment = new FMClaimHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        // The null check makes setup run once, on the first resume. Later resumes, such as coming
        // back from another screen, keep the existing adapter and fragments. Setup runs before
        // super.onResume.
        if (adapter == null)
            setupViewPager(vpClaimHistory);
        super.onResume();
    }

    /** Fragments and their titles in two parallel lists. */
    public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * The two lists stay aligned by index because addFragment is the only method that adds to
         * them. getItem, getPageTitle and getTabView all read the same position.
         */
        private final List<androidx.fragment.app.Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(androidx.fragment.app.FragmentManager manager) {
            super(manager);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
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

        public View getTabView(int position) {
            View tabView = LayoutInflater.from(MachineryClaimHistoryActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) tabView.findViewById(R.id.tab);
            tv.setTextSize(11f);
            // Only the tab label is lower-cased. getPageTitle still returns the title as it was
            // added.
            tv.setText(mFragmentTitleList.get(position).toLowerCase());
            return tabView;
        }
    }
}
