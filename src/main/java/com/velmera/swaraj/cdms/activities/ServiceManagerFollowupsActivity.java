/*
 * Shows service follow-ups as three tabs titled today, pending and future. Each page's fragment is
 * created with an argument bundle whose "List" entry is one of this activity's three lists. The
 * lists start empty, and this class does not fill them. All pages are kept alive, and the tab
 * headers use a custom layout.
 */
package com.velmera.swaraj.cdms.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.fragments.MissedServiceFragment;
import com.velmera.swaraj.cdms.fragments.ServiceFollowupFragment;
import com.velmera.swaraj.cdms.fragments.ServiceNoShowTractorFragment;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceManagerFollowupsActivity extends BaseActivity {

    /**
     * Created at field initialisation so that setupViewPager and the tab loop in initialize share
     * the same instance.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private TabLayout tabLayout;
    private LinearLayout llFollowups;
    private ViewPager viewPager;
    /**
     * Each of the three lists goes into the "List" argument of one fragment: follow-up, no-show
     * and missed service.
     */
    private ArrayList<LeadsDO> arrServiceFollowups = new ArrayList<>();
    private ArrayList<LeadsDO> arrNoShowTractor = new ArrayList<>();
    private ArrayList<LeadsDO> arrMissedServices = new ArrayList<>();
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_followups));
        // Turns off the navigation drawer on this screen.
        setDrawerEnabled(false);
        llFollowups = (LinearLayout) inflater.inflate(R.layout.activity_followups, null);
        viewPager = (ViewPager) llFollowups.findViewById(R.id.pager);
        tabLayout = (TabLayout) llFollowups.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Linked before the adapter is set; the custom-view loop runs after setupViewPager, once
        // the three tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        llBaseMiddle.addView(llFollowups);
    }

    public void setupViewPager(ViewPager viewPager) {

        Bundle args = new Bundle();
        args.putSerializable("List", arrServiceFollowups);
        ServiceFollowupFragment  frag = new ServiceFollowupFragment();
        frag.setArguments(args);

        Bundle args1 = new Bundle();
        args1.putSerializable("List", arrNoShowTractor);
        ServiceNoShowTractorFragment  frag1 = new ServiceNoShowTractorFragment();
        frag1.setArguments(args1);

        Bundle args2 = new Bundle();
        args2.putSerializable("List", arrMissedServices);
        MissedServiceFragment  frag2 = new MissedServiceFragment();
        frag2.setArguments(args2);

        // The order of these calls fixes the tab positions: 0 today, 1 pending, 2 future.
        adapter.addFragment(frag, getResources().getString(R.string.text_today));
        adapter.addFragment(frag1, getResources().getString(R.string.text_pending));
        adapter.addFragment(frag2, getResources().getString(R.string.text_future));
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page within range of any current page, so
        // none is destroyed while switching tabs.
        viewPager.setOffscreenPageLimit(2);
    }
    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so an
     * index is both a page position and its title.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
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
        /**
         * Inflates the shared custom tab layout and shows the title stored for that position.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ServiceManagerFollowupsActivity.this).inflate(
                    R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

}
