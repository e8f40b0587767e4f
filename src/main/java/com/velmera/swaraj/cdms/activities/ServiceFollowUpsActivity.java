/*
 * Shows three tabs of service follow-ups: follow-ups, no-show tractors and missed service, each as
 * a fragment in a ViewPager. initialize inflates the layout, links the TabLayout to the pager and
 * then calls setupViewPager. setupViewPager gives each fragment a list under the key "List" and
 * adds the fragments to TabsPagerAdapter. The order of the addFragment calls sets both the tab
 * order and the titles.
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

public class ServiceFollowUpsActivity extends BaseActivity{

    /**
     * A single adapter is created with the activity. Calling setupViewPager a second time would
     * add three more fragments to it rather than replace the existing ones.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private LinearLayout llServiceFollowUps;
    private TabLayout tabLayout;
    private ViewPager pager;
    /**
     * The three lists start empty and are given to the fragments as their Serializable "List"
     * argument, one list per tab.
     */
    private ArrayList<LeadsDO> arrServiceFollowupsDos = new ArrayList<>();
    private ArrayList<LeadsDO> arrNoShowFollowupsDos = new ArrayList<>();
    private ArrayList<LeadsDO> arrMissedServiceFollowups=new ArrayList<>();


    @Override
    public void initialize() {
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicefollowups));
        setDrawerEnabled(false);

        llServiceFollowUps = (LinearLayout) inflater.inflate(R.layout.activity_followups, null);

        tabLayout = (TabLayout) llServiceFollowUps.findViewById(R.id.tabs);
        pager = (ViewPager) llServiceFollowUps.findViewById(R.id.pager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The tabs are linked to the pager before it has an adapter. The TabLayout watches the
        // pager for an adapter change, so the titles appear once setupViewPager sets it.
        tabLayout.setupWithViewPager(pager);
        setupViewPager(pager);
        llBaseMiddle.addView(llServiceFollowUps);
    }

    public void setupViewPager(ViewPager viewPager) {
        Bundle args = new Bundle();
        args.putSerializable("List",  arrServiceFollowupsDos);
        ServiceFollowupFragment serviceFollowupFragment = new ServiceFollowupFragment();
        serviceFollowupFragment.setArguments(args);

        Bundle args1 = new Bundle();
        args1.putSerializable("List",  arrNoShowFollowupsDos);
        ServiceNoShowTractorFragment serviceNoShowTractorFragment = new ServiceNoShowTractorFragment();
        serviceNoShowTractorFragment.setArguments(args1);

        Bundle args2 = new Bundle();
        args2.putSerializable("List",  arrMissedServiceFollowups);
        MissedServiceFragment serviceMissedServiceFollowup = new MissedServiceFragment();
        serviceMissedServiceFollowup.setArguments(args2);

        adapter.addFragment(serviceFollowupFragment, getResources().getString(R.string.text_servicefollowups_tab));
        adapter.addFragment(serviceNoShowTractorFragment, getResources().getString(R.string.text_noshowtractors_tab));
        adapter.addFragment(serviceMissedServiceFollowup, getResources().getString(R.string.text_missedservice_tab));
        viewPager.setAdapter(adapter);
        // With three pages, a limit of two keeps all the fragments alive from any tab, so moving
        // between tabs does not rebuild their views.
        viewPager.setOffscreenPageLimit(2);
    }



    /**
     * Keeps fragments and titles in two parallel lists, so index i in mFragmentList and
     * mFragmentTitleList always describes the same tab.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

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

        /**
         * Builds a tab view from custom_tabview and shows the title at the same index. The
         * position must be below getCount, or the list lookup throws.
         */
        public View getTabView(int position) {


            View tabView = LayoutInflater.from(ServiceFollowUpsActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) tabView.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));

            return tabView;

        }
    }



}
