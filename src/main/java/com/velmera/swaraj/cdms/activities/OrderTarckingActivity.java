/*
 * Shows the tracking details of one order, split into four tabbed lists. initialize builds the
 * screen, reads the order id from the launching intent and asks CommonBL for the tracking data,
 * passing dealer, company and user ids from Preferences. The answer comes back asynchronously in
 * dataRetreived, which stores it in ordersDo, fills the header texts and then calls
 * setupViewPager. setupViewPager reads ordersDo and creates adapter, so it must run only after a
 * successful response, and the custom tab views can be attached only once adapter exists.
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
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.OrderTracking_ConfirmedFragment;
import com.velmera.swaraj.cdms.fragments.OrderTracking_DispatchedFragment;
import com.velmera.swaraj.cdms.fragments.OrderTracking_InvoicedFragment;
import com.velmera.swaraj.cdms.fragments.OrderTracking_NotConfirmedFragment;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderTarckingActivity extends BaseActivity implements DataListener{


    private LinearLayout llOrderTracking;
    private CommonBL commonBL;
    private Preferences preferences;
    private OrdersDo ordersDo;
    private String orderId;
    private LinearLayout llOrderpatch;
    /**
     * Header fields filled from the response; llOrderpatch, their container, is made visible only
     * when an order arrives.
     */
    private TextView tvOrderId, tvSapOrderNum, tvTotalQty,tvTotalConfirmQty, tvOrderCreationDate;
    private TabsPagerAdapter adapter;
    private TabLayout tborderTracking;
    private CustomViewPager vpCollections;

    @Override
    public void initialize() {
        // Swaps the base screen's normal header for the back-arrow header with the track-order
        // title and hides the floating menu and notification icon.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_trackorder));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);


        llOrderTracking = (LinearLayout) inflater.inflate(R.layout.activity_ordertracking, null);

        llOrderpatch = llOrderTracking.findViewById(R.id.llOrderpatch);

        tvOrderId = (TextView) llOrderTracking.findViewById(R.id.tvOrderId);
        tvSapOrderNum = (TextView) llOrderTracking.findViewById(R.id.tvSapOrderNum);
        tvTotalQty = (TextView) llOrderTracking.findViewById(R.id.tvTotalQty);
        tvTotalConfirmQty = (TextView) llOrderTracking.findViewById(R.id.tvTotalConfirmQty);
        tvOrderCreationDate = (TextView) llOrderTracking.findViewById(R.id.tvOrderCreationDate);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        vpCollections = llOrderTracking.findViewById(R.id.vpCollections);
        tborderTracking = llOrderTracking.findViewById(R.id.tbOrderTracking);
        tborderTracking.setBackgroundColor(getResources().getColor(R.color.white));

        // No pager adapter has been set yet, so the tabs appear only after setupViewPager runs on
        // a successful response.
        tborderTracking.setupWithViewPager(vpCollections);

        tborderTracking.setClickable(false);
        tborderTracking.setEnabled(false);

        for (int i = 0; i < tborderTracking.getTabCount(); i++) {

            tborderTracking.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        // With no "OrderId" extra, orderId stays null and no request is sent, leaving only the
        // base header and an empty body.
        if (getIntent().hasExtra("OrderId") == true) {
            Bundle b = getIntent().getExtras();
            orderId = b.getString("OrderId");

        }

        if (orderId != null) {

            // Missing preference ids are sent as 0. The loader is shown only when getOrderTracking
            // returns true, which ties it to a request that will later answer through
            // dataRetreived.
            if (commonBL.getOrderTracking( orderId+"",preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_DETAILS));
            }
        }

        llBaseMiddle.addView( llOrderTracking );
    }

    /**
     * Builds one fragment per status list of ordersDo, each receiving its list under the key
     * "List". Tab order is confirmed, not-confirmed (titled as rejected), invoiced, dispatched.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        bundle.putSerializable("List", ordersDo.arrConfirmed);
        OrderTracking_ConfirmedFragment fragment1 = new OrderTracking_ConfirmedFragment();
        fragment1.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("List", ordersDo.arrNotConfirmed);
        OrderTracking_NotConfirmedFragment fragment2 = new OrderTracking_NotConfirmedFragment();
        fragment2.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("List", ordersDo.arrinvoiced);
        OrderTracking_InvoicedFragment fragment3 = new OrderTracking_InvoicedFragment();
        fragment3.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("List", ordersDo.arrDispatched);
        OrderTracking_DispatchedFragment fragment4 = new OrderTracking_DispatchedFragment();
        fragment4.setArguments(bundle3);

        adapter.addFragment(fragment1, getResources().getString(R.string.text_confirmed));
        adapter.addFragment(fragment2, getResources().getString(R.string.text_rejected));
        adapter.addFragment(fragment3, getResources().getString(R.string.text_invoiced));
        adapter.addFragment(fragment4, getResources().getString(R.string.text_dispatched));

        viewPager.setAdapter(adapter);
        // With four pages, an offscreen limit of 3 keeps every fragment alive while swiping, so
        // none is rebuilt from its arguments.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so a
     * position indexes the matching pair. For example, position 1 gives the not-confirmed fragment
     * and the rejected title.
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

        public void addFragment(Fragment fragment,String title) {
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
         * Inflates a fresh custom_tabview layout showing the title at the given position. The
         * position must be below getCount, or the list lookup throws.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(OrderTarckingActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }


    @Override
    public void dataRetreived(Response response) {
        // Only the WS_ORDER_TRACK reply is handled; any other method is ignored.
        switch (response.method) {
            case WS_ORDER_TRACK:
                if (!response.isError) {
                    // The loader is hidden on every path of this case: here on success, and in the
                    // else branch on error.
                    ordersDo = (OrdersDo) response.data;
                    hideloader();
                    if (ordersDo!=null) {

                        llOrderpatch.setVisibility(View.VISIBLE);
                        tvOrderId.setText(" : " + ordersDo.OrderNo);

                        // A SAP order number of "NA", compared ignoring case, means none was
                        // assigned, so the order status is shown in that field instead.
                        if (!ordersDo.SAPOrderNo.equalsIgnoreCase("NA")) {
                            tvSapOrderNum.setText(" " + ordersDo.SAPOrderNo);
                        }else  {
                            tvSapOrderNum.setText(ordersDo.OrderStatus);
                        }

                        tvTotalQty.setText( ordersDo.TotalQty );
                        tvTotalConfirmQty.setText( " : "+ ordersDo.ConfirmQty );
                        tvOrderCreationDate.setText( " : "+ ordersDo.OrderDate );

                        // Runs only now because the fragments need the lists of the ordersDo that
                        // was just assigned.
                        setupViewPager(vpCollections);

                        // setupWithViewPager recreates the tabs when the adapter is set, so the
                        // custom views are applied again to the new tabs.
                        for (int i = 0; i < tborderTracking.getTabCount(); i++) {

                            tborderTracking.getTabAt(i).setCustomView(adapter.getTabView(i));
                        }

                    }else {
                        // A successful reply with no data shows the no-data alert, tagged
                        // "NoOrderTracking" like the error alert.
                        showCustomDialog( this, getResources().getString(R.string.text_Alert),getString(R.string.text_no_data), getString( R.string.OK), "", "NoOrderTracking");
                    }
                } else {
                    hideloader();
                    // On error, response.data holds the message text rather than an OrdersDo.
                    String errorMsg = (String) response.data;
                    showCustomDialog( this, getResources().getString( R.string.text_Alert ),errorMsg, getString( R.string.OK), "", "NoOrderTracking" );
                }
                break;
            default:
                break;
        }

    }


}
