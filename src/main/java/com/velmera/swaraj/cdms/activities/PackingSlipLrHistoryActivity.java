/*
 * Builds a two-tab pager for packing-slip history and LR history, all within initialize. Unlike
 * the machinery claim screen, the adapter is filled and set on the pager before setupWithViewPager
 * runs, so the tabs exist as soon as the loop reaches them. The loop then replaces each tab with a
 * lower-cased custom label. The adapter is held only in a local variable, so nothing outside
 * initialize refers to it.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.PackingSlipHistoryFragment;
import com.velmera.swaraj.cdms.fragments.ProcessLrHistoryFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Packing slip and LR history in two tabs. Each fragment requests its own history from the server
 * when its view is created and opens the detail screen for a tapped row.
 */
@SuppressLint("InflateParams")
public class PackingSlipLrHistoryActivity extends BaseActivity {

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_packing_lr_history));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // The layout is reused from the warranty claim screen. Its heading text is hidden because
        // the arrow header already shows the title.
        LinearLayout llHistory = (LinearLayout) inflater.inflate(R.layout.warranty_claim, null);
        CustomViewPager vpHistory = (CustomViewPager) llHistory.findViewById(R.id.vpWarrantyClaim);
        llHistory.findViewById(R.id.tvHeadText).setVisibility(View.GONE);
        TabLayout tbHistory = (TabLayout) llHistory.findViewById(R.id.tabs);
        tbHistory.setBackgroundColor(getResources().getColor(R.color.white));

        // The order of the addFragment calls sets the tab order: packing slip first, then process
        // LR.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PackingSlipHistoryFragment(), getResources().getString(R.string.text_packing_slip));
        adapter.addFragment(new ProcessLrHistoryFragment(), getResources().getString(R.string.text_process_lr));
        vpHistory.setAdapter(adapter);
        // There are only two pages, so a limit of 2 keeps both fragment views alive. Swiping back
        // to a tab does not recreate its view or repeat its server request.
        vpHistory.setOffscreenPageLimit(2);
        // The adapter is already set here, so the tabs are built from its titles at this call.
        // This is what lets the loop below find both tabs.
        tbHistory.setupWithViewPager(vpHistory);
        for (int i = 0; i < tbHistory.getTabCount(); i++) {
            TabLayout.Tab tab = tbHistory.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.getTabView(i));
        }
        llBaseMiddle.addView(llHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Fragments and their titles in two parallel lists. */
    public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * The two lists are kept parallel by addFragment, so a position indexes the fragment and
         * its title together.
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
            View tabView = LayoutInflater.from(PackingSlipLrHistoryActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) tabView.findViewById(R.id.tab);
            tv.setTextSize(11f);
            // The label is lower-cased only in the custom tab view. getPageTitle returns the title
            // unchanged.
            tv.setText(mFragmentTitleList.get(position).toLowerCase());
            return tabView;
        }
    }
}
