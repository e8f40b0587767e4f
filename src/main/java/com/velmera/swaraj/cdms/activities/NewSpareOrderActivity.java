package com.velmera.swaraj.cdms.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.OrderDetailsFragment;
import com.velmera.swaraj.cdms.fragments.SpareDetailsFragment;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>NewSpareOrderActivity .</h1>
 * <p>
 * NewSpareOrderActivity shows the Order Details and Spare Details of a new, edited or copied order.
 *
 *
 */

public class NewSpareOrderActivity extends BaseActivity implements View.OnClickListener {

    public CustomViewPager viewPager;
    public TabsPagerAdapter adapter;
    public TextView tvCartCount;
    public ImageView ivCart;
    public LinearLayout llCartBadge, llBack;
    public String flag = "";
    public OrdersDo ordersDo;

    public NewSpareOrderActivity() {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
    }

    public boolean IS_FM = false;

    @Override
    public void initialize() {
        // Read whether the order is an FM order; this changes the screen title
        if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
            // IS_FM stays false unless the extra is present. It must be read before
            // setupViewPager, which puts it in the spare fragment's bundle.
            IS_FM = getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());
        }

        // Hide Header Visibility for New Spare Order Activity screen we have separate header in layout
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);

        // This view is inflated without a parent, so it gets explicit MATCH_PARENT layout params
        // when it is added to llBaseMiddle at the end.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.activity_newspareorder, null);
        viewPager = (CustomViewPager) ll.findViewById(R.id.pager);
        tvBaseArrowTitle = (TextView) ll.findViewById(R.id.tvBaseArrowTitle);
        ivCart = (ImageView) ll.findViewById(R.id.ivCart);
        llCartBadge = (LinearLayout) ll.findViewById(R.id.llCartBadge);
        llBack = (LinearLayout) ll.findViewById(R.id.llBack);
        tvCartCount = (TextView) ll.findViewById(R.id.tvCartCount);
        new CommonBL(this, this);
        // check the flag of FM Orders and put the condition to change the title
        if (IS_FM)
            tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_NEW_ORDER_FM));
        else
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_newspareorder));

        final TabLayout tabLayout = (TabLayout) ll.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);

        // Get extras from intents for edit order, add more and edit order add more.

        if (getIntent().hasExtra("flag"))
            flag = getIntent().getStringExtra("flag");

        if (getIntent().hasExtra("object")) {
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");
            // The badge appears only when the passed order already holds spares, and it shows the
            // list size. For example, 3 spares shows "3". A new order leaves the badge in its
            // layout state.
            if (ordersDo != null && ordersDo.arrSparesDos.size() > 0) {
                llCartBadge.setVisibility(View.VISIBLE);
                tvCartCount.setText(ordersDo.arrSparesDos.size() + "");
            }
        }
        // flag must be read before this call, because setupViewPager uses it to choose the
        // starting page.
        setupViewPager(viewPager);
        // Swiping between pages is turned off. Together with the touch-consuming tab listeners
        // below, the page changes only through code.
        viewPager.setPagingEnabled(false);
        // After initialize tab get the child and set the touch listener on that on a child and prevent click event
        LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            vg.getChildAt(j).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // The tabs exist only after the adapter is set in setupViewPager. Before that, getTabCount
        // would be 0 and no custom views would be applied.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 for order details screen and 1 for spare details
                // if current view is spare details then move back to the order details page
                if (viewPager.getCurrentItem() != 0) {
                    if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                    // if current page is order details then ask before exiting the activity
                } else {
                    showCustomDialog(NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Do you want to exit?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
                }
            }
        });
        llBaseMiddle.addView(ll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * <h>setupViewPager</h>
     * <p>
     * Initialize the view pager here
     * </p>
     *
     * @param viewPager pager that shows the order details and spare details pages
     */
    public void setupViewPager(ViewPager viewPager) {
        Bundle bbundle = new Bundle();
        OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
        orderDetailsFragment.setArguments(bbundle);
        Bundle b = new Bundle();
        SpareDetailsFragment addSpareFragment = new SpareDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(JsonTags.IS_FM.name(), IS_FM);
        addSpareFragment.setArguments(bundle);
        // Insertion order fixes the positions: 0 is order details and 1 is spare details. The back
        // handling and onPageSelected depend on this.
        adapter.addFragment(orderDetailsFragment, getResources().getString(R.string.text_orderdetails));
        adapter.addFragment(addSpareFragment, getResources().getString(R.string.text_sparedetails));
        viewPager.setAdapter(adapter);
        // check flag for add more spares or edit order spares. move to the spare screen
        if (flag != null) {
            if (flag.equalsIgnoreCase("addmore") || flag.equalsIgnoreCase("editaddmore"))
                viewPager.setCurrentItem(1);
                // check the flag of copy PO and Edit order. Move to Order details
            else if (flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("copypo"))
                viewPager.setCurrentItem(0);
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Spare detail screen is selected ? then refresh the screen
                if (position == 1) {
                    // instantiateItem returns the fragment the pager actually shows, including one
                    // restored by the fragment manager after recreation.
                    SpareDetailsFragment spareDetailsFragment = (SpareDetailsFragment) adapter.instantiateItem(viewPager, position);
                    if (spareDetailsFragment != null)
                        spareDetailsFragment.refreshPage();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlNewOrderBack:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        } else {
            showCustomDialog(NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Do you want to exit?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
        }
    }

    /**
     * The fragment and title lists are parallel. addFragment always appends to both, so index i of
     * one matches index i of the other.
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
         * position must be below getCount(). The view is inflated without a parent because
         * TabLayout attaches it as the tab's custom view.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(NewSpareOrderActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }


}
