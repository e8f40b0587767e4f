/*
 * Shows warranty claim history in four tabs, and each tab is a ClaimHistoryRegularFragment told
 * which claim category to list through a "from" argument of 1 to 4. initialize inflates the
 * layout, builds the pager adapter, links it to the tab strip and then swaps each tab's default
 * view for a custom lowercase label. The inner TabsPagerAdapter keeps two parallel lists,
 * fragments and titles, which share one index per page. The tabs exist only after the adapter is
 * set, so it must be set before the custom views are applied.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.ClaimHistoryRegularFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ClaimHistoryActivity extends BaseActivity {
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
        setupViewPager(vpClaimHistory);
        tbClaimHistory.setupWithViewPager(vpClaimHistory);
        // Consume touches on the tab strip so tabs cannot be switched by tapping
        LinearLayout mTabLayout = ((LinearLayout) tbClaimHistory.getChildAt(0));
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // setupViewPager has already given the pager its adapter, so the tabs exist here and each
        // gets its custom view.
        for (int i = 0; i < tbClaimHistory.getTabCount(); i++) {
            TabLayout.Tab tabLayout = tbClaimHistory.getTabAt(i);
            // adapter.getTabView reads the title list by the same index, so it needs the titles
            // added in setupViewPager.
            tabLayout.setCustomView(adapter.getTabView(i));
        }
        llBaseMiddle.addView(llClaimHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each fragment gets its own Bundle, so each receives a distinct "from" value. The tab order
     * follows the addFragment calls: regular, PDI, goodwill, then retrofitment.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        Bundle args = new Bundle();
        args.putInt("from", 1);
        ClaimHistoryRegularFragment list_fragment = new ClaimHistoryRegularFragment();
        list_fragment.setArguments(args);

        Bundle args2 = new Bundle();
        args2.putInt("from", 2);
        ClaimHistoryRegularFragment pdi_fragment = new ClaimHistoryRegularFragment();
        pdi_fragment.setArguments(args2);

        Bundle args3 = new Bundle();
        args3.putInt("from", 3);
        ClaimHistoryRegularFragment goodwill_fragment = new ClaimHistoryRegularFragment();
        goodwill_fragment.setArguments(args3);

        Bundle args4 = new Bundle();
        args4.putInt("from", 4);
        ClaimHistoryRegularFragment retro_fragment = new ClaimHistoryRegularFragment();
        retro_fragment.setArguments(args4);

        adapter.addFragment(list_fragment, getResources().getString(R.string.text_regular));
        adapter.addFragment(pdi_fragment, getResources().getString(R.string.text_pdi));
        adapter.addFragment(goodwill_fragment, getResources().getString(R.string.text_goodwill));
        adapter.addFragment(retro_fragment, getResources().getString(R.string.TXT_RECTROFITMENT));
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every other page inside the retained range, so each
        // fragment stays attached once created.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onResume() {
        // The pager is given an adapter only if it has none yet, before super.onResume().
        if (adapter == null) {
            setupViewPager(vpClaimHistory);
        }
        super.onResume();
    }

    /**
     * The fragment instances are built in advance and kept in a list, so getItem returns the same
     * object for a position rather than creating a new one. Every addFragment call must come
     * before the adapter is set on the pager, because getCount reads the list size.
     */
    public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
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

        /**
         * Inflates a fresh tab view on each call. Its text is set to 11 scaled pixels and shows
         * the page title in lowercase, so a title of "Regular" appears as "regular".
         */
        public View getTabView(int position) {
            View tabView = LayoutInflater.from(ClaimHistoryActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) tabView.findViewById(R.id.tab);
            tv.setTextSize(11f);
            tv.setText(mFragmentTitleList.get(position).toLowerCase());
            return tabView;
        }
    }
}
