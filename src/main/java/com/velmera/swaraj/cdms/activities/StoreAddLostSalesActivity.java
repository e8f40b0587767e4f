/*
 * Builds a new-spare-order screen whose main view shows a horizontally paged list of spare parts,
 * plus an overlay for picking parts and a date field for the order. initialize inflates the
 * layout, binds its views and starts a background thread that fills the two shared lists through
 * loadData, then hands the spare list to SparePartsAdapter on the UI thread. onClick and
 * onBackPressed share the mFlag field to switch between the main view (0) and the overlay (1 for
 * the spare-part list, 2 for the selected list). The order-date picker accepts only dates that
 * getDate approves and writes them as dd-MM-yyyy.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.StoreAddSpareOrderPartsAdapter;
import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StoreAddLostSalesActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rlSpareOrder, rlSpareParts, rlAddSpareParts, rlLostSales;
    private LinearLayout llSparePart, llLostSales, llOrderDate, llBottom, llBack;
    private TextView tvGrandTotal, tvNoSpareParts, tvNoLostSales, tvSubmit, tvNoData, tvNext, tvSaveAndClose, tvOrderType,
            tvLostSales, tvModeofTransport, tvOrderDate, tvTotalItems, tvTotalQty, tvSpatePart;
    private ViewPager vpLostSales,vpSpareParts;
    private ListView lvSpareParts, lvSelSpareParts;
    /**
     * Both lists are cleared and refilled by loadData on a worker thread, and arrSparesDos is
     * passed by reference to the pager and list adapters.
     */
    private ArrayList<MaterialsDO> arrSparesDos = new ArrayList<MaterialsDO>(), arrLostSalesDos = new ArrayList<MaterialsDO>();
    private EditText etRemarks, etSearch;
    private ScrollView scrollview;
    /**
     * mFlag records which view is showing: 0 is the main view, 1 the spare-part list overlay, 2
     * the selected-parts overlay. mDay, mMonth and mYear hold the picker's initial date.
     */
    private int mFlag = 0, mDay, mMonth, mYear;
    private ImageView ivLeft,ivRight,ivAddLostSales,ivAddSparePart;

    @Override
    public void initialize() {

        // The plain header is hidden in favour of the arrow header, and the drawer is turned off
        // because this is a sub-screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_newspareorder));
        setDrawerEnabled(false);

        // Initializing Layout
        rlSpareOrder = (RelativeLayout) inflater.inflate(
                R.layout.activity_store_addlostsales, null);

        // Views are found inside the inflated layout before it is attached; it only joins the base
        // container at the end of initialize.
        rlSpareParts = (RelativeLayout) rlSpareOrder.findViewById(R.id.rlSpareParts);
        rlAddSpareParts = (RelativeLayout) rlSpareOrder.findViewById(R.id.rlAddSpareParts);
        llSparePart = (LinearLayout) rlSpareOrder.findViewById(R.id.llSparePart);
        llOrderDate = (LinearLayout) rlSpareOrder.findViewById(R.id.llOrderDate);
        llBottom = (LinearLayout) rlSpareOrder.findViewById(R.id.llBottom);
        llBack = (LinearLayout) rlSpareOrder.findViewById(R.id.llBack);

        tvNoSpareParts = (TextView) rlSpareOrder.findViewById(R.id.tvNoSpareParts);
        tvSubmit = (TextView) rlSpareOrder.findViewById(R.id.tvSubmit);
        tvNoData = (TextView) rlSpareOrder.findViewById(R.id.tvNoData);
        tvNext = (TextView) rlSpareOrder.findViewById(R.id.tvNext);
        tvOrderDate = (TextView) rlSpareOrder.findViewById(R.id.tvOrderDate);

        scrollview = (ScrollView) rlSpareOrder.findViewById(R.id.scrollview);

        vpSpareParts = (ViewPager) rlSpareOrder.findViewById(R.id.vpSpareParts);



        ivLeft=(ImageView) rlSpareOrder.findViewById(R.id.ivLeft);
        ivRight=(ImageView) rlSpareOrder.findViewById(R.id.ivRight);

        etSearch = (EditText) rlSpareOrder.findViewById(R.id.etSearch);
        etRemarks = (EditText) rlSpareOrder.findViewById(R.id.etRemarks);

        lvSpareParts = (ListView) rlSpareOrder.findViewById(R.id.lvSpareParts);
        lvSelSpareParts = (ListView) rlSpareOrder.findViewById(R.id.lvSelSpareParts);
        // loadData runs off the UI thread, and the adapter is built only after it returns, so the
        // pager never sees a half-filled list.
        Thread tvThread = new Thread(new Runnable() {

            public void run() {

                loadData();

                // View changes must happen on the UI thread, so the result of the load is posted
                // back here.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // With data, the pager is shown and the empty message hidden; with an
                        // empty list the reverse. Since loadData always adds five items, the first
                        // branch is the one taken.
                        if (arrSparesDos.size() > 0) {

                            vpSpareParts.setVisibility(View.VISIBLE);
                            tvNoSpareParts.setVisibility(View.GONE);

                            // The adapter keeps the same list object, so later changes to
                            // arrSparesDos show up only after the pager is told to refresh.
                            SparePartsAdapter sparePartsAdapter = new SparePartsAdapter(
                                    StoreAddLostSalesActivity.this, arrSparesDos);

                            vpSpareParts.setAdapter(sparePartsAdapter);

                        } else

                        {
                            vpSpareParts.setVisibility(View.GONE);
                            tvNoSpareParts.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
        });
        tvThread.start();
        // Only these three views get this activity as their click listener, so onClick receives
        // clicks from them alone.
        llOrderDate.setOnClickListener(this);
        llSparePart.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llBaseMiddle.addView(rlSpareOrder);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Shows the overlay with the selected-parts list and sets mFlag to 2 so submit or back
            // can undo it. No adapter is set on that list here.
            case R.id.llLostSales:
                mFlag = 2;
                llBottom.setVisibility(View.GONE);
                scrollview.setVisibility(View.GONE);
                llBaseArrowHeader.setVisibility(View.GONE);
                rlAddSpareParts.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                lvSpareParts.setVisibility(View.GONE);
                lvSelSpareParts.setVisibility(View.VISIBLE);
                break;

            // Shows the overlay with the full parts list and sets mFlag to 1. A new adapter over
            // arrSparesDos is built on each click, so the list reflects the current contents.
            case R.id.llSparePart:
                mFlag = 1;
                llBottom.setVisibility(View.GONE);
                scrollview.setVisibility(View.GONE);
                llBaseArrowHeader.setVisibility(View.GONE);
                rlAddSpareParts.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                lvSpareParts.setVisibility(View.VISIBLE);
                lvSelSpareParts.setVisibility(View.GONE);

                StoreAddSpareOrderPartsAdapter orderPartsAdapter = new StoreAddSpareOrderPartsAdapter(StoreAddLostSalesActivity.this, arrSparesDos);
                lvSpareParts.setAdapter(orderPartsAdapter);
                break;


            // Submit closes whichever overlay is open and restores the main view, the same steps
            // onBackPressed takes. When mFlag is 0 it does nothing.
            case R.id.tvSubmit:

                if (mFlag == 1) {
                    mFlag = 0;
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    setDrawerEnabled(false);
                    rlAddSpareParts.setVisibility(View.GONE);

                } else if (mFlag == 2) {
                    mFlag = 0;
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    setDrawerEnabled(false);
                    rlAddSpareParts.setVisibility(View.GONE);
                }
                break;

            case R.id.llOrderDate:

                try {

                    // Process to get Current Date
                    final Calendar c = Calendar.getInstance();
                    // The picker opens on today's date, read from the same Calendar that later
                    // becomes the minimum date.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // The locale is changed before the dialog is built, which affects the language
                    // the picker shows.
                    changeLocale("en");

                    // Launch Date Picker Dialog
                    DatePickerDialog dpd = new DatePickerDialog(
                            StoreAddLostSalesActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // The chosen date is written into c, which is later formatted
                                    // for display.
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    // Month values are zero-based. Day 5 with monthOfYear 2 is
                                    // formatted as "05-03-" followed by the four-digit year.
                                    // Locale.US keeps the digits Western.
                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "dd-MM-yyyy", Locale.US);

                                    // getDate decides whether the picked day is allowed. Only then
                                    // is the field filled.
                                    boolean isSatisfied = getDate(year, monthOfYear,
                                            dayOfMonth);

                                    if (isSatisfied) {
                                        tvOrderDate.setText(formatter.format(c
                                                .getTime()));
                                    } else {
                                        // A rejected date clears the field, restores the hint and
                                        // shows an alert, so no invalid date stays on screen.
                                        tvOrderDate.setText("");
                                        tvOrderDate
                                                .setHint(R.string.text_expdeldate);
                                        showCustomDialog(
                                                StoreAddLostSalesActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.text_Alert),
                                                getResources()
                                                        .getString(
                                                                R.string.text_featuredate),
                                                getResources()
                                                        .getString(R.string.text_Ok),
                                                "", "");

                                    }

                                }
                            }, mYear, mMonth, mDay);

                    // onDateSet has not run yet, so c still holds the time the click happened.
                    // Setting it as the minimum blocks earlier days in the picker.
                    Date date;
                    date = c.getTime();
                    dpd.getDatePicker().setMinDate(date.getTime());
                    dpd.show();
                }catch (Exception e){
                    // Any failure while building or showing the dialog is logged and the click is
                    // ignored.
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Fills both lists with five empty MaterialsDO placeholders. Clearing first keeps repeated
     * calls from growing the lists.
     */
    private void loadData() {

        arrSparesDos.clear();
        arrLostSalesDos.clear();

        for (int i = 0; i < 5; i++) {

            MaterialsDO materialsDO = new MaterialsDO();
            arrSparesDos.add(materialsDO);
            // The same object is added to both lists, so a change to an item through one list is
            // visible through the other.
            arrLostSalesDos.add(materialsDO);
        }
    }


    /**
     * Pages the spare-part list inside vpSpareParts, one inflated listitem_spareparts view per
     * item.
     */
    private class SparePartsAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        public Context mContext;
        private ArrayList<MaterialsDO> arrSparesDos;
        private String sectionName;

        public SparePartsAdapter(Context context,
                                 ArrayList<MaterialsDO> arrSparesDos) {

            this.arrSparesDos = arrSparesDos;
            this.mContext = context;
        }

        @Override
        public int getCount() {

            // One page per list item, counted live from the shared list.
            return  arrSparesDos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are matched to keys by identity. The cast needs the item layout's root to be a
            // LinearLayout, and destroyItem relies on the same cast.
            return (view == ((LinearLayout) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // The inflater is fetched again on every call and kept in the field.
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.listitem_spareparts,
                    container, false);

            TextView tvPartNo=(TextView)itemView.findViewById(R.id.tvPartNo);
            TextView tvSupplierName=(TextView)itemView.findViewById(R.id.tvSupplierName);
            TextView tvDesc=(TextView)itemView.findViewById(R.id.tvDesc);
            TextView tvNdp=(TextView)itemView.findViewById(R.id.tvNdp);
            TextView tvSellingPrice=(TextView)itemView.findViewById(R.id.tvSellingPrice);
            TextView tvMrp=(TextView)itemView.findViewById(R.id.tvMrp);
            TextView tvQuantity=(TextView)itemView.findViewById(R.id.tvQuantity);
            TextView tvViewAll=(TextView)itemView.findViewById(R.id.tvViewAll);

            ImageView ivClose=(ImageView)itemView.findViewById(R.id.ivClose);

            ImageView iv_offeradd=(ImageView)itemView.findViewById(R.id.ivPlus);
            ImageView iv_offerminus=(ImageView)itemView.findViewById(R.id.ivMinus);
            // The page is added to the pager with a fixed 200 by 550 pixel size, then returned as
            // the key that isViewFromObject and destroyItem compare against.
            final ViewPager viewPager = (ViewPager) container;
            viewPager.addView(itemView, new LinearLayout.LayoutParams(
                     200, 550) );
            return itemView;
        }

        /**
         * Removes the page view that instantiateItem added, using the returned object as the view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
        }

    }
    /**
     * Back leaves the screen only from the main view. From an overlay it restores the main view as
     * submit does.
     */
    @Override
    public void onBackPressed() {

        // After super runs, mFlag is still 0, so neither branch below runs as well.
        if (mFlag == 0) {
            super.onBackPressed();
        }
        if (mFlag == 1) {
            mFlag = 0;
            llBottom.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.VISIBLE);
            llBaseArrowHeader.setVisibility(View.VISIBLE);
            setDrawerEnabled(false);
            rlAddSpareParts.setVisibility(View.GONE);

        } else if (mFlag == 2) {
            mFlag = 0;
            llBottom.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.VISIBLE);
            llBaseArrowHeader.setVisibility(View.VISIBLE);
            setDrawerEnabled(false);
            rlAddSpareParts.setVisibility(View.GONE);
        }

    }
}
