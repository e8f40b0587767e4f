/*
 * Shows store lost sales as two tabs, each a StoreLostSaleFragment that is told which list to show
 * by a "from" argument of 1 or 2. initialize builds the pager adapter through setupViewPager and
 * links the TabLayout to the pager. It then replaces each tab with a custom view whose title comes
 * from the same adapter. The add icon opens StoreAddLostSalesActivity, and back returns to
 * OptionsStoreManagerActivity.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.fragments.StoreLostSaleFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreLostSalesActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    /**
     * Created as the activity is constructed, so addFragment and getTabView can be used from
     * initialize without further setup.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private ViewPager viewPager;
    private ImageView ivAdd;
    private RelativeLayout llFollowups;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_followups));
        llFollowups = (RelativeLayout) inflater.inflate(R.layout.activity_salesterm, null);
        viewPager = (ViewPager) llFollowups.findViewById(R.id.vpSalesTerm);
        // Must run before setupWithViewPager and the tab loop, because the tab count and titles
        // come from the fragments added here.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) llFollowups.findViewById(R.id.tbSalesTerm);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        ivAdd = (ImageView) llFollowups.findViewById(R.id.ivAddSalesTerm);

        // setupWithViewPager makes one tab per adapter page, so with two fragments this loop runs
        // for indexes 0 and 1, and each index matches its title in mFragmentTitleList.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        ivAdd.setOnClickListener(this);

        llBaseMiddle.addView(llFollowups);
    }


    public void setupViewPager(ViewPager viewPager) {
        Bundle bundle1 = new Bundle();
        // Fragment one gets from=1 and the drawer_open title, and fragment two gets from=2 and the
        // drawer_close title.
        bundle1.putInt("from", 1);
        StoreLostSaleFragment ofr = new StoreLostSaleFragment();
        ofr.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("from", 2);
        StoreLostSaleFragment cfr = new StoreLostSaleFragment();
        cfr.setArguments(bundle2);

        adapter.addFragment(ofr, getResources().getString(R.string.drawer_open));
        adapter.addFragment(cfr, getResources().getString(R.string.drawer_close));
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddSalesTerm:
                Intent addLostsaleInt = new Intent(StoreLostSalesActivity.this, StoreAddLostSalesActivity.class);
                startActivity(addLostsaleInt);
                break;

            case R.id.llBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if OptionsStoreManagerActivity is already in the task, the
        // activities above it, including this one, are closed rather than left underneath.
        Intent backIntent = new Intent(StoreLostSalesActivity.this, OptionsStoreManagerActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
    }

    public class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment fills the two lists in step, so one position indexes both a fragment and its
         * title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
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
            // Inflated with no parent, then given the tab title at the same position.
            View v = LayoutInflater.from(StoreLostSalesActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }
}
