/*
 * Shows service job cards in three tabs, each a ServiceJobCardFragment told which stage to list
 * through a "from" argument of 1, 2 or 3. Each time the screen resumes it asks CommonBL for the
 * job cards, using the dealer, company and user ids held in Preferences, and shows a loader if the
 * request was started. When the reply reaches dataRetreived, the list is stored in arrJobcards and
 * the pager is rebuilt with a new adapter, whether or not the call failed. The add button opens
 * the tractor scan screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.fragments.ServiceJobCardFragment;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceJobCardsActivity extends BaseActivity implements DataListener {
    private ViewPager vpSalesTerm;
    private ImageView ivAddSalesTerm;
    private RelativeLayout llSalesTerm;
    /**
     * Starts empty and is replaced by a new adapter on every setupViewPager call.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private TabLayout tbSalesTerm;
    public ArrayList<TractorDo> arrJobcards;
    private CommonBL commonBL;
    private Preferences preferences;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicejobcard));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llSalesTerm = (RelativeLayout) inflater.inflate(R.layout.activity_salesterm, null);
        ivAddSalesTerm = (ImageView) llSalesTerm.findViewById(R.id.ivAddSalesTerm);
        vpSalesTerm = (ViewPager) llSalesTerm.findViewById(R.id.vpSalesTerm);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        arrJobcards = new ArrayList<>();

        tbSalesTerm = (TabLayout) llSalesTerm.findViewById(R.id.tbSalesTerm);
        tbSalesTerm.setBackgroundColor(getResources().getColor(R.color.white));
        // The tab strip takes its tabs from the pager's adapter, which is only set in
        // setupViewPager, so the custom tab labels are applied again there.
        tbSalesTerm.setupWithViewPager(vpSalesTerm);

        for (int i = 0; i < tbSalesTerm.getTabCount(); i++)
            tbSalesTerm.getTabAt(i).setCustomView(adapter.getTabView(i));
        ivAddSalesTerm.setImageResource(R.mipmap.add_lead);

        ivAddSalesTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ServiceJobCardsActivity.this, ServiceJobCardTractorScan.class);
                startActivity(intent);
            }
        });

        // The inflated layout fills the base screen's middle container.
        llBaseMiddle.addView(llSalesTerm,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fragments and titles sit in two parallel lists indexed by page position; addFragment appends
     * to both, so getCount matches the number of titles.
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
         * Builds an 11sp text label from the title at this position, so the position must be below
         * getCount.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ServiceJobCardsActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setTextSize(11);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

    /**
     * Every call creates three new fragments and a new adapter, so a second reply replaces the
     * previous pages rather than adding to them. Argument 1 is labelled stage 1, 2 is stage 2 and
     * 3 is job close.
     */
    public void setupViewPager(ViewPager viewPager) {
        Bundle pendinguq;
        Bundle duq;
        Bundle doneuq;

        pendinguq = new Bundle();
        pendinguq.putInt("from", 1);
        ServiceJobCardFragment pendingUQ = new ServiceJobCardFragment();
        pendingUQ.setArguments(pendinguq);
        duq = new Bundle();
        duq.putInt("from", 2);
        ServiceJobCardFragment stage2Fragment = new ServiceJobCardFragment();
        stage2Fragment.setArguments(duq);
        doneuq = new Bundle();
        doneuq.putInt("from", 3);
        ServiceJobCardFragment completedUQ = new ServiceJobCardFragment();
        completedUQ.setArguments(doneuq);

        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(pendingUQ, getResources().getString(R.string.text_stage1));
        adapter.addFragment(stage2Fragment, getResources().getString(R.string.text_stage2));
        adapter.addFragment(completedUQ, getResources().getString(R.string.text_jobclose));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        // After setAdapter the tab strip holds three tabs, so each default label is swapped for
        // the custom view.
        for (int i = 0; i < tbSalesTerm.getTabCount(); i++)
            tbSalesTerm.getTabAt(i).setCustomView(adapter.getTabView(i));
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the service job card reply is handled; replies for other methods are ignored.
        switch (response.method) {
            case WS_GET_SERVICEJOBCARDS:
                if (!response.isError) {
                    arrJobcards = (ArrayList<TractorDo>) response.data;
                    setupViewPager(vpSalesTerm);
                    hideloader();
                } else {
                    // On error arrJobcards keeps its previous contents, an empty list on first
                    // load, but the pager is still built so the tabs appear.
                    hideloader();
                    setupViewPager(vpSalesTerm);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Without a connection no request is sent and only the no-internet dialog is shown.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The ids default to 0 when nothing is stored. A false result means no request went
            // out, so no loader is shown and dataRetreived is not waited on.
            boolean isReq = commonBL.getServiceJobCards("",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0));
            if (isReq)
                showloader("Getting JobCards ...");
        } else
            showNoInternetDialog();
        // The base class resume runs only after the job card request has been issued.
        super.onResume();
    }
}
