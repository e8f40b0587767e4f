/*
 * Shows a salesman's follow-up leads in a ViewPager with three tabs: Today, Pending and Future. On
 * every resume, loadLeadData either asks CommonBL for the list from the server, with the answer
 * arriving in dataRetreived, or, with no network, reads this month's leads from SalesmanDA. Both
 * paths clear and refill the same three shared lists and then call setupViewPager, which builds a
 * fresh adapter and hands each fragment its list. The selected tab index is kept in position so
 * that a rebuild reopens the same tab.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.fragments.FollowUpFutureFragment;
import com.velmera.swaraj.cdms.fragments.FollowUpPendingFragment;
import com.velmera.swaraj.cdms.fragments.FollowUpTodayFragment;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FollowupsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Root of the inflated follow-ups layout; built once in initialize and reused if initialize
     * runs again.
     */
    private LinearLayout llFollowups;
    /**
     * Leads read from the local store when offline; replaced on every offline load.
     */
    private ArrayList<LeadsDO> arrLeadsDOs = new ArrayList<LeadsDO>();
    private CommonBL commonBL;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsPagerAdapter adapter;
    /**
     * The three tab lists are created once in initialize; both load paths clear and refill them in
     * place before the pager is rebuilt.
     */
    private ArrayList<LeadsDO> arrTodayDos;
    private ArrayList<LeadsDO> arrPendingDos;
    private ArrayList<LeadsDO> arrFutureDos;

    /**
     * Holds the last successful server response for the follow-ups request.
     */
    private TransactionsDO transactionsDO;
    /**
     * Index of the selected tab (0 Today, 1 Pending, 2 Future); onPageSelected updates it and
     * setupViewPager reapplies it.
     */
    int position=0;


    @Override
    public void initialize() {

        // Swaps the main header for the back-arrow header with the follow-ups title, and hides the
        // floating menu and drawer on this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_followups));
        setDrawerEnabled(false);

        // Inflation, CommonBL and list creation run only the first time, so later calls keep the
        // same views and lists.
        if (llFollowups == null) {
            llFollowups = (LinearLayout) inflater.inflate(R.layout.activity_followups, null);
            viewPager = llFollowups.findViewById(R.id.pager);
            // This activity is passed as the listener, so request results come back through
            // dataRetreived.
            commonBL = new CommonBL(this, this);

            arrTodayDos = new ArrayList<LeadsDO>();
            arrPendingDos = new ArrayList<LeadsDO>();
            arrFutureDos = new ArrayList<LeadsDO>();

            tabLayout = llFollowups.findViewById(R.id.tabs);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // Linking before any adapter exists works because the TabLayout rebuilds its tabs
            // whenever setupViewPager later sets a new adapter.
            tabLayout.setupWithViewPager(viewPager);
        }
        llBaseMiddle.addView(llFollowups);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the tabs each time the user returns to this screen.
        loadLeadData();
    }

    private void loadLeadData() {

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // Dealer, company and user ids come from preferences and each default to 0. The loader
            // is shown only if getFollowups returns true, and the tabs are filled later in
            // dataRetreived.
            if (commonBL.getFollowups("", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                showloader(getString(R.string.LOADER_MSG_FOLLOWUPS));

        } else {
            // Offline: sort this month's locally stored leads into the tabs
            SalesmanDA salesManagerDA = new SalesmanDA();
            // The range runs from the first to the last day of the current month, both formatted
            // by CalendarUtils.
            arrLeadsDOs = salesManagerDA.getAllMyLeads(CalendarUtils.getFormatedDatefromDate(CalendarUtils.getFirstDayofMonth()),
                    CalendarUtils.getFormatedDatefromDate(CalendarUtils.getLastDayofMonth()));

            // A null result leaves the lists and the pager as they were.
            if (arrLeadsDOs != null) {
                arrTodayDos.clear();
                arrPendingDos.clear();
                arrFutureDos.clear();

                for (int i = 0; i < arrLeadsDOs.size(); i++) {

                    // getDate's result picks the tab with the same mapping the server's
                    // followupFlag uses: 0 Pending, 1 Today, 2 Future. Any other value drops the
                    // lead.
                    int differenceInDays = getDate(arrLeadsDOs.get(i).followupDate, arrLeadsDOs.get(i).expDeliverydate);

                    switch (differenceInDays) {
                        case 0:
                            arrPendingDos.add(arrLeadsDOs.get(i));
                            break;

                        case 1:
                            arrTodayDos.add(arrLeadsDOs.get(i));
                            break;

                        case 2:
                            arrFutureDos.add(arrLeadsDOs.get(i));
                            break;
                    }
                }

                setupViewPager(viewPager);

            }
        }


        // Replaces each tab's default view with the custom_tabview layout that shows the adapter's
        // title for that index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * Builds a new adapter with the Today, Pending and Future fragments at indices 0, 1 and 2,
     * each given its list under the key "List", then reselects the stored tab.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());

        Bundle bundleToday = new Bundle();
        bundleToday.putSerializable("List", arrTodayDos);
        FollowUpTodayFragment followUpTodayFragment = new FollowUpTodayFragment();
        followUpTodayFragment.setArguments(bundleToday);

        Bundle bundlePending = new Bundle();
        bundlePending.putSerializable("List", arrPendingDos);
        FollowUpPendingFragment followUpPendingFragment=new FollowUpPendingFragment();
        followUpPendingFragment.setArguments(bundlePending);

        Bundle bundleFuture = new Bundle();
        bundleFuture.putSerializable("List", arrFutureDos);
        FollowUpFutureFragment followUpFutureFragment=new FollowUpFutureFragment();
        followUpFutureFragment.setArguments(bundleFuture);

        adapter.addFragment(followUpTodayFragment, getResources().getString(R.string.text_today));
        adapter.addFragment(followUpPendingFragment, getResources().getString(R.string.text_pending));
        adapter.addFragment(followUpFutureFragment, getResources().getString(R.string.text_future));

        viewPager.setAdapter(adapter);
        // A limit of 2 with three pages keeps every page alive, whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the next setupViewPager call reopens this tab.
                FollowupsActivity.this.position = position;
                int pos = viewPager.getCurrentItem();
                // Fetches the fragment instance created in setupViewPager for this index and asks
                // it to refresh. The type check makes sure each index only calls the matching
                // fragment class.
                Fragment fragment = adapter.getItem(pos);
                 if(position==1){
                     if(fragment instanceof FollowUpPendingFragment){
                         ((FollowUpPendingFragment) fragment).updateListForAll();
                     }

                 }

                 else if(position==2){
                     if(fragment instanceof FollowUpFutureFragment){
                         ((FollowUpFutureFragment) fragment).updateListForAll();
                     }
                 }else if(position==0){
                     if(fragment instanceof FollowUpTodayFragment){
                         ((FollowUpTodayFragment) fragment).updateListForAll();
                     }
                 }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }



    @Override
    public void onClick(View v) {

        // Only the back arrow is handled, and it closes the screen.
        switch (v.getId()) {

            case R.id.llBack:
                finish();
                break;
        }

    }

    /**
     * Pager adapter backed by two parallel lists, fragments and titles, which addFragment keeps
     * the same length; the page count is the fragment count.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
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
         * Inflates a fresh custom_tabview and sets its R.id.tab text to the title at this index.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(FollowupsActivity.this).inflate(R.layout.custom_tabview, null);
            TextView title = v.findViewById(R.id.tab);
            title.setText(mFragmentTitleList.get(position));
            return v;
        }
    }


    @Override
    public void dataRetreived(Response response) {

        // Only WS_GET_SALESMAN_ENQUIRIES is handled; other response methods are ignored.
        switch (response.method) {

            case WS_GET_SALESMAN_ENQUIRIES:

                if (!response.isError) {

                    hideloader();

                    // On success the payload is a TransactionsDO whose leads are sorted by
                    // followupFlag: 0 Pending, 1 Today, 2 Future. Other flags are dropped.
                    transactionsDO = (TransactionsDO) response.data;

                    arrTodayDos.clear();
                    arrPendingDos.clear();
                    arrFutureDos.clear();

                    // With no lead list in the response, the tabs are cleared in memory but the
                    // pager is not rebuilt.
                    if (transactionsDO.arrLeadsDOs != null) {

                        for (int i = 0; i < transactionsDO.arrLeadsDOs.size(); i++) {

                            switch (transactionsDO.arrLeadsDOs.get(i).followupFlag) {

                                case 0:
                                    arrPendingDos.add(transactionsDO.arrLeadsDOs.get(i));
                                    break;

                                case 1:
                                    arrTodayDos.add(transactionsDO.arrLeadsDOs.get(i));
                                    break;

                                case 2:
                                    arrFutureDos.add(transactionsDO.arrLeadsDOs.get(i));
                                    break;
                            }
                        }

                        setupViewPager(viewPager);

                    }
                } else {
                    hideloader();
                    // On error the payload is shown as the alert text, so it is cast to String.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }

                break;


        }
    }

    @Override
    public void onBackPressed() {
        // Opens OptionsMenuActivity. With CLEAR_TOP, if that activity is already in the task,
        // every activity above it, this one included, is finished.
        startActivity(new Intent(this, OptionsMenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void showNoInternetFollowUpDialog(){
        // Uses the same custom dialog as the error alert, but with the enable-internet message and
        // "NoInternerFollowUps" as the last argument instead of an empty string.
        showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ENABLE_INTERNET_CONNECTION), getString(R.string.OK), "","NoInternerFollowUps");
    }
}
