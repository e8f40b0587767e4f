package com.velmera.swaraj.cdms.activities;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage2_GeneralFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage2_MechanicFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage2_SparesFragment;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stage 2 of the service job card: mechanic, general inspection and spares tabs over the card
 * passed under "object". The tabs write into tractorDo and move the pager themselves; the spares
 * tab saves stage 2.
 */
public class ServiceJobCardStage2Activity extends BaseActivity implements DataListener {

    private LinearLayout llJobCardStage2;
    public CustomViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tabText;
    /**
     * Page order: 0 mechanic, 1 general, 2 spares. The mechanic tab moves to page 1 and the
     * general tab to the page after its own, so this order must stay.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    public TractorDo tractorDo;
    public CommonBL commonBL;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicejobcard));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // The fragments read tractorDo as soon as they are created, so it is taken from the
        // intent before the pager is set up.
        try {
            if (getIntent().hasExtra("object")) {
                tractorDo = (TractorDo) getIntent().getExtras().get("object");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tractorDo == null) {
            tractorDo = new TractorDo();
        }

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        llJobCardStage2 = (LinearLayout) inflater.inflate(R.layout.service_jobcard_stage1, null);
        llJobCardStage2.findViewById(R.id.viewStage1_stage2).setBackgroundColor(getResources().getColor(R.color.lightblack));
        ((ImageView) llJobCardStage2.findViewById(R.id.ivStage2)).setImageResource(R.mipmap.ic_radio_button_on);

        viewPager = (CustomViewPager) llJobCardStage2.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) llJobCardStage2.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        // A tab can be touched to go back to an earlier page. Later pages open only through
        // the current tab's next button, which validates and saves it first.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final int position = i;
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return position > viewPager.getCurrentItem();
                }
            });
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        llBaseMiddle.addView(llJobCardStage2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setupViewPager(ViewPager viewPager) {
        adapter.addFragment(new ServiceJobCard_Stage2_MechanicFragment(), getResources().getString(R.string.text_mechanic));
        adapter.addFragment(new ServiceJobCard_Stage2_GeneralFragment(), getResources().getString(R.string.text_general));
        adapter.addFragment(new ServiceJobCard_Stage2_SparesFragment(), getResources().getString(R.string.text_spares));
        viewPager.setAdapter(adapter);
        // Keeps all three pages attached, so the values entered stay while moving between tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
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
            View view = LayoutInflater.from(ServiceJobCardStage2Activity.this).inflate(R.layout.custom_tabview, null);
            tabText = (TextView) view.findViewById(R.id.tab);
            tabText.setTextSize(11f);
            tabText.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

    /**
     * The spares tab saves stage 2 through its own CommonBL; only its spare deletions go through
     * this activity's commonBL and answer here.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_DELETE_JOBCARD_IMAGE_FILE:
                if (response.isError) {
                    showCustomDialog(ServiceJobCardStage2Activity.this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            default:
                super.dataRetreived(response);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the first tab asks before leaving; on later tabs it steps back one tab.
        if (viewPager.getCurrentItem() == 0) {
            showCustomDialog(ServiceJobCardStage2Activity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_CLOSE_SERVICE_JOB_CARD), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "jobcard");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
