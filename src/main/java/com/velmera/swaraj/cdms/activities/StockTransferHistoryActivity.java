/*
 * Shows stock-transfer history in two swipeable tabs, dealer and branch, limited by a from/to date
 * range. It also fetches a PDF for one record and then emails it, saves it, or does both.
 * initialize builds the layout, sets the range to end now and start 30 days earlier, and calls
 * setupViewPager. setupViewPager rebuilds both fragments each time a picked date is accepted.
 * takePrint starts GetPDF; a successful reply stores pdfUrl and opens showPrintDialog, whose
 * choice either sends an email through CommonBL (answered in dataRetreived) or starts
 * DownloadFile. printEmail, strFrom, pdfUrl and filename carry state between these steps, so each
 * must be set before a later step reads it.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.fragments.Stock_BranchHistory_Fragment;
import com.velmera.swaraj.cdms.fragments.Stock_DealerHistory_Fragment;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.PrintClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own listener for CommonBL replies (dataRetreived), for print requests
 * (takePrint) and for the yes/no buttons of the alert dialogs it opens.
 */
public class StockTransferHistoryActivity extends BaseActivity implements DataListener, View.OnClickListener,
        PrintClickListner, OnButtonNoClickListner, OnButtonYesClickListner {
    public LinearLayout llSaved, llFromDate, llToDate;
    public CustomViewPager vpMyOrders;
    private TabLayout tbMyOrders;
    /**
     * Every setupViewPager call replaces this with a new adapter before calling setAdapter, so
     * this first instance is not the one the pager gets.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    public TextView tvFromDate, tvToDate;
    /**
     * These hold the chosen range. The date pickers change them in place, and getBelowExpDate
     * compares them.
     */
    public Calendar fromCalendar, toCalender;
    /**
     * These copy each calendar's year, zero-based month and day just before a picker opens, so a
     * rejected pick can be rolled back.
     */
    public int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private CommonBL commonBL;
    /**
     * Handed to the fragments by setupViewPager under the "List" key. This class only passes the
     * lists on and never adds to them.
     */
    public ArrayList<StoreStockTransferDo> arrDealerStock = new ArrayList<>();
    public ArrayList<StoreStockTransferDo> arrBranchStock = new ArrayList<>();
    /**
     * Tab to open, taken from the "page" intent extra. 1 selects the dealer tab, 2 the branch tab,
     * and any other value sets no tab here.
     */
    private int page = 0;
    /**
     * Defaults to "s" and is replaced by the "flag" intent extra when one is given. GetPDF
     * declares its own flag field, which shadows this one inside that task.
     */
    public String flag = "s";
    private Preferences preferences;
    /**
     * Set from the Text field of a "$200" GetPDF reply. Both download paths build their URL and
     * file name from it.
     */
    private String pdfUrl = "";
    /**
     * Index 0 is the email option and index 1 the save option; showPrintDialog tests them by these
     * positions.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private String download_file_url = "";
    private String filename;
    /**
     * True only when both print options are submitted together. It makes the email success path
     * download the PDF and makes DownloadFile show the sent message.
     */
    private boolean printEmail = false;
    /**
     * Source kind of the record being printed, copied in takePrint. "STB" in any letter case picks
     * the stock-transfer email service; any other value picks the spare-invoice one.
     */
    private String strFrom = "";
    private ArrayList<StoreStockTransferDo> arrStockTransfer;

    /**
     * The intent extras are read before setupViewPager runs, because it uses page to choose the
     * opening tab. loadPrintOptions must fill arrPrintOpts before any GetPDF reply can open the
     * print dialog.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stock_transfer_history));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        // Inflated without a parent. It is added to llBaseMiddle at match-parent size only at the
        // end, after the pager is set up.
        llSaved = (LinearLayout) inflater.inflate(R.layout.activity_saved_generated, null);
        llFromDate = (LinearLayout) llSaved.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llSaved.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llSaved.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llSaved.findViewById(R.id.tvToDate);
        llSaved.findViewById(R.id.tvCustomerName).setVisibility(View.GONE);
        vpMyOrders = (CustomViewPager) llSaved.findViewById(R.id.vpCollections);

        tbMyOrders = (TabLayout) llSaved.findViewById(R.id.tbCollections);
        tbMyOrders.setBackgroundColor(getResources().getColor(R.color.white));
        // Once linked, the TabLayout creates its tabs from the adapter's page titles when
        // setupViewPager sets an adapter.
        tbMyOrders.setupWithViewPager(vpMyOrders);

        if (getIntent().hasExtra("flag"))
            flag = getIntent().getStringExtra("flag");

        // Example: opened on the 31st of a 31-day month, subtracting 30 days gives the 1st of that
        // month. The time of day stays the current one.
        fromCalendar = Calendar.getInstance();
        //Back one Month
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // English is forced only while the two date labels are filled; then the language saved
        // under LANG_SEL_ID is applied again.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.
                getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        loadPrintOptions();

        if (getIntent().hasExtra("page"))
            page = getIntent().getIntExtra("page", 0);

        // Both the label and the layout around it open the same picker, handled in onClick.
        tvFromDate.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        setupViewPager(vpMyOrders);
        llBaseMiddle.addView(llSaved, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Load view pager adapter with fragments
     *
     * @param viewPager
     */
    public void setupViewPager(final ViewPager viewPager) {
        // A fresh adapter and fresh fragments are built on each call, so every accepted date
        // change reloads both tabs from arrDealerStock and arrBranchStock.
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        Bundle dealerBundle = new Bundle();
        dealerBundle.putSerializable("List", arrDealerStock);
        Fragment fragment = new Stock_DealerHistory_Fragment();
        fragment.setArguments(dealerBundle);

        Bundle branchBundle = new Bundle();
        Fragment fragment1 = new Stock_BranchHistory_Fragment();
        branchBundle.putSerializable("List", arrBranchStock);
        fragment1.setArguments(branchBundle);

        adapter.addFragment(fragment, getResources().getString(R.string.text_dealer));
        adapter.addFragment(fragment1, getResources().getString(R.string.text_branch));
        viewPager.removeAllViews();
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
        // Custom tab views are set only after setAdapter, because the linked tabs exist only once
        // the pager has an adapter. getTabView shows the same title as the page.
        for (int i = 0; i < tbMyOrders.getTabCount(); i++) {
            TabLayout.Tab tab = tbMyOrders.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // The tab views live in the first child of the TabLayout. Taps on them are swallowed, so
        // the tabs change by swiping.
        LinearLayout tabStrip = ((LinearLayout) tbMyOrders.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // page is read only from the intent, so every rebuild selects the same tab the first call
        // did.
        if (page == 1)
            viewPager.setCurrentItem(0);
        else if (page == 2)
            viewPager.setCurrentItem(1);
    }

    /**
     * Each pair of views opens a DatePickerDialog. An accepted date updates its label and rebuilds
     * the pager; a rejected one restores the saved date and shows an alert.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
            case R.id.tvFromDate:
                try {
                    // Saving the current values first gives the picker its start date and gives
                    // the rejection branch a date to restore.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, final int monthOfYear,
                                              final int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Locale.US keeps the label format the same whatever language is
                            // active.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // A from-date later than the to-date is rejected unless both fall on
                            // the same day (see getBelowExpDate).
                            boolean belowExpInstallDate = getBelowExpDate();
                            if (belowExpInstallDate) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                setupViewPager(vpMyOrders);
                            } else {
                                // Only the calendar is rolled back here. The label was not changed
                                // on this path, so it still shows the earlier date. The
                                // time-of-day fields keep their current values.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(StockTransferHistoryActivity.this, getResources().getString(R.string.text_Alert)
                                        , StockTransferHistoryActivity.this.getResources().
                                                getString(R.string.text_below_from_date),
                                        StockTransferHistoryActivity.this.getResources().
                                                getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);

                    Date d = Calendar.getInstance().getTime();
                    // The latest selectable date is one hour (3600000 ms) past the moment the
                    // dialog opens.
                    datePickerDialog.getDatePicker().setMaxDate(d.getTime() + 3600000);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // The listener is attached after show, which still works because dismissal
                    // happens later. On dismiss it applies the saved language again.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.
                                    getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
            case R.id.tvToDate:
                try {
                    // Same flow as the from-date picker, acting on toCalender and the to-date
                    // label.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, final int monthOfYear,
                                              final int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // The same-day test comes first, so a to-date on the from-date's day
                            // passes even if its time of day is earlier.
                            boolean belowExpInstallDate = getBelowExpDate();
                            if (belowExpInstallDate) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                setupViewPager(vpMyOrders);
                            } else {
                                // On rejection toCalender and the label go back to the previous
                                // to-date.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                showCustomDialog(StockTransferHistoryActivity.this, getResources().getString(R.string.text_Alert)
                                        , StockTransferHistoryActivity.this.getResources().
                                                getString(R.string.text_below_from_date),
                                        StockTransferHistoryActivity.this.getResources().
                                                getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Date d = Calendar.getInstance().getTime();
                    datePickerDialog.getDatePicker().setMaxDate(d.getTime() + 3600000);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.
                                    getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Pager adapter for the dealer and branch tabs
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment keeps these two lists in step, so position i gives both the fragment and its
         * title. The order of addFragment calls is the tab order.
         */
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
         * Inflates custom_tabview without a parent and writes the title at position into its tab
         * text view. position must be below getCount.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(StockTransferHistoryActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tab = (TextView) view.findViewById(R.id.tab);
            tab.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

    /**
     * Stores the source kind in strFrom for the later email choice. It starts GetPDF only when a
     * connection is available; otherwise it shows the no-internet dialog.
     */
    @Override
    public void takePrint(int stockTransferId, String strFrom1) {
        strFrom = strFrom1;
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // From HONEYCOMB on, THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
            // instead of queuing behind them. The null stands for the unused Void params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetPDF(stockTransferId, strFrom1)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new GetPDF(stockTransferId, strFrom1).execute();
            }

        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Get Pdf Async task
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        /**
         * doInBackground fills this with the raw reply and onPostExecute reads it. It stays null
         * if the request fails before the first assignment.
         */
        String response;
        int stockTransferId;
        String flag;

        protected GetPDF(int stockTransferId, String strFrom) {
            this.stockTransferId = stockTransferId;
            flag = strFrom;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays up until onPostExecute hides it first thing.
            showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_PDF));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Request body: the record id under TransferId or InvoiceId, plus dealer, company,
            // user and branch ids from preferences, each 0 when unset.
            JSONObject json = new JSONObject();
            try {
                if (flag.equalsIgnoreCase("STB")) {
                    json.put("TransferId", stockTransferId);
                } else {
                    json.put("InvoiceId", stockTransferId);
                }
                json.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                json.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                json.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                // BRANCH_ID is read by a literal key, unlike the other ids, which use Preferences
                // constants.
                json.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                // The body actually sent is the value assigned inside the logging call on the next
                // line: the JSON text with backslashes removed. The quote-free value set here is
                // overwritten before use.
                response = json.toString().replace("\"", "");
                LogUtils.errorLog("Request", response = json.toString().replace("\\", ""));
                if (flag.equalsIgnoreCase("STB")) {
                    response = HttpRequst.getInsatnce().
                            getJsonRegisterResponse(ServiceURLs.getRequestedURL(StockTransferHistoryActivity.this,
                                    ServiceMethods.WS_GET_STOCK_TRANSFER_SPARES_PDF), response);
                } else {
                    response = HttpRequst.getInsatnce().
                            getJsonRegisterResponse(ServiceURLs.getRequestedURL(StockTransferHistoryActivity.this,
                                    ServiceMethods.WS_GET_SPAREINVOICE_PDF), response);
                }
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
            }
            // Exceptions are dropped here. response keeps whatever it held (null, or the request
            // text), and onPostExecute turns that into an alert.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A null reply or the text "0" counts as no response.
                if ((response != null) && !"0".equals(response)) {

                    LogUtils.errorLog("Response", response);
                    JSONObject json = new JSONObject(response);
                    // The Type prefix chooses the outcome. "$200" carries the PDF URL in Text;
                    // "$100" and "$300" carry a message after the first hyphen; any other prefix
                    // ends with no dialog.
                    if (json.getString("Type").startsWith("$200")) {
                        pdfUrl = json.getString("Text");
                        // loadPrintOptions leaves two entries in arrPrintOpts, so the print dialog
                        // opens whenever a URL arrives.
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, stockTransferId);
                    } else if (json.getString("Type").startsWith("$100")) {
                        response = json.getString("Type");
                        // Example: a Type of "$300-No data" shows "No data". With no hyphen,
                        // indexOf gives -1, so substring(0) shows the whole Type.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                                response, getString(R.string.OK), "",
                                "ErrorPdf", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                        return;
                    } else if (json.getString("Type").startsWith("$300")) {
                        response = json.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                                response, getString(R.string.OK), "",
                                "ErrorPdf", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                        return;
                    }
                } else {
                    showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                            "Not Getting Response.", getString(R.string.OK), "",
                            "ErrorPdf", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                    return;
                }

            } catch (Exception e) {
                // Reached when the reply is not valid JSON or lacks a Type or Text key.
                showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                        "Error Occurred!", getString(R.string.OK), "",
                        "ErrorPdf", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
            }
        }


    }

    /**
     * Print options load into arraylist
     */
    private void loadPrintOptions() {
        // Clearing first keeps the list at exactly two entries if this runs again.
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = "Send Email";
        arrPrintOpts.add(districtsDO);
        DistrictsDO districtsDO1 = new DistrictsDO();
        districtsDO1.Id = 2;
        districtsDO1.Code = "2";
        districtsDO1.Name = "Save PDF";
        arrPrintOpts.add(districtsDO1);
    }

    /**
     * Print option selection dialog
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final int strStockTransferId) {
        // Opens a full-width list of arrPrintsDO in which taps toggle isSelect. Submit acts on the
        // first two flags, and only llClose or a valid submit closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the window's current attributes before changing width and height keeps the other
        // attributes as they were.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The back button and taps outside the dialog are both ignored.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llView = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItems.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));

        tvSubmit.setVisibility(View.VISIBLE);
        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag lives on the objects of the passed list and is not reset here, so
                // choices carry over the next time the dialog opens with the same list.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }
                districtsAdapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting both options sets printEmail, so the email success branch in
                // dataRetreived goes on to download the PDF. Any other choice clears it.
                printEmail = false;
                // With both options checked, only the email is requested here. The download starts
                // from dataRetreived once the email succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (strFrom.equalsIgnoreCase("STB")) {
                        // The stock-transfer email service takes the id as a string; the invoice
                        // service takes it as an int.
                        boolean callSparesSubmitWs = commonBL.sendStockTransferSparesEmail("" + strStockTransferId,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        // The loader shows only when CommonBL reports that the request started;
                        // the reply comes back through dataRetreived.
                        if (callSparesSubmitWs) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }
                    } else {
                        boolean callSparesSubmitWs = commonBL.SendSpareInvoiceEmail(strStockTransferId,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (callSparesSubmitWs) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
                        }
                    }

                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (strFrom.equalsIgnoreCase("STB")) {
                        boolean callSparesSubmitWs = commonBL.sendStockTransferSparesEmail("" + strStockTransferId,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (callSparesSubmitWs) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }
                    } else {
                        boolean callSparesSubmitWs = commonBL.SendSpareInvoiceEmail(strStockTransferId,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (callSparesSubmitWs) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
                        }
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // The file name is the text after the last slash; for example "a/b/ST_12.pdf"
                    // gives "ST_12.pdf". A URL with no slash is used whole.
                    download_file_url = pdfUrl;
                    String[] separated = download_file_url.split("/");
                    filename = separated[separated.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(StockTransferHistoryActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();

                } else {
                    // With nothing selected, an alert shows and the print dialog stays open.
                    showCustomDialog(StockTransferHistoryActivity.this, getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Asynctask to download the PDF file
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // strings[0] is the URL and strings[1] the trimmed file name, as both execute calls
            // pass them.
            String fileUrl = strings[0];
            String pdfFileName = strings[1];
            String fileDirectoryPath = FileUtils.getFileDirectoryPath(StockTransferHistoryActivity.this);
            // Files go to a PDFs folder under FileUtils' directory; mkdirs does nothing when the
            // folder already exists.
            File folder = new File(fileDirectoryPath, "Swaraj" + "" + "/PDFs");
            folder.mkdirs();
            File pdfFile = new File(folder, pdfFileName);
            try {
                // Creating the file first means a failed download leaves an empty file, which
                // onPostExecute reads as an error.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // downloadFile runs on a thread of its own, and doInBackground waits for it, so
            // onPostExecute shows its message only after the bytes have arrived.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Called on every path, including save-only, where no loader was shown.
            hideloader();
            // The path is rebuilt from the filename field. It matches the file doInBackground used
            // as long as filename has not changed since execute.
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(StockTransferHistoryActivity.this) + "/Swaraj"
                    + "/PDFs" + "/" + filename.trim()));
            if (uri != null) {
                // printEmail chooses the message: true shows the sent text, false the saved text.
                // Nothing downloaded shows the error instead.
                if (new File(uri.getPath()).length() == 0) {
                    showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                            "Error Occurred!", getString(R.string.OK), "",
                            "ErrorPdf", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                } else if (printEmail) {
                    showCustomOverrideDialog(StockTransferHistoryActivity.this, getResources().getString(R.string.text_Alert)
                            , StockTransferHistoryActivity.this.getString(R.string.MSG_STOCK_TRANSFER_SENT), getResources().
                                    getString(R.string.text_Ok), "",
                            "PdfSaved", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                } else {
                    showCustomOverrideDialog(StockTransferHistoryActivity.this, getResources().getString(R.string.text_Alert)
                            , StockTransferHistoryActivity.this.getString(R.string.MSG_PDF_SAVED), getResources().
                                    getString(R.string.text_Ok), "",
                            "PdfSaved", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                }

            }
        }
    }

    /**
     * Dialogs opened with this activity as listener call back here. Neither button does anything
     * further.
     */
    @Override
    public void OnButtonNoClick(String tag) {

    }

    /**
     * Same as OnButtonNoClick: the yes button of these dialogs takes no action.
     */
    @Override
    public void OnButtonYesClick(String tag) {

    }

    /**
     * Handles CommonBL replies to the two email requests; any other method passes through the
     * switch untouched. Each case follows one rule: on success with printEmail the PDF download
     * starts, on success without it a sent message appears, and on error the text in response.data
     * is shown.
     */
    @Override
    public void dataRetreived(com.velmera.swaraj.cdms.webaccess.Response response) {
        switch (response.method) {
            case WS_SEND_STOCK_TRANSFER_SPARES_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        // Same file-name rule as the save-only path in showPrintDialog.
                        download_file_url = pdfUrl;
                        String[] separated = download_file_url.split("/");
                        filename = separated[separated.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(StockTransferHistoryActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                                "Stock Transfer PDF sent to Dealer", getString(R.string.OK), "",
                                "PdfSaved", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                    }
                } else {
                    // On error the message comes from response.data, which must be a String here.
                    String error = (String) response.data;
                    showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                            error, getString(R.string.OK), "",
                            "PdfSaved", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                }
                // In this case the loader is hidden right after DownloadFile starts. In the
                // invoice case it stays until DownloadFile finishes.
                hideloader();
                break;
            case WS_GET_SPAREINVOICE_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        download_file_url = pdfUrl;
                        String[] separated = download_file_url.split("/");
                        filename = separated[separated.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(StockTransferHistoryActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                                "Sale Invoice sent to Dealer", getString(R.string.OK), "",
                                "PdfSaved", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                    }
                } else {
                    hideloader();
                    String error = (String) response.data;
                    showCustomOverrideDialog(StockTransferHistoryActivity.this, getString(R.string.ALERT),
                            error, getString(R.string.OK), "",
                            "PdfSaved", StockTransferHistoryActivity.this, StockTransferHistoryActivity.this);
                }
                break;
        }
    }

    /**
     * Returns true when the range is allowed: both dates on the same calendar day in the default
     * time zone, or to not before from. Example: from on day 10 at 18:00 and to on day 10 at 09:00
     * gives true by the first test; from on day 11 and to on day 10 gives false.
     */
    public boolean getBelowExpDate() {


        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();

        // getYear counts from 1900 and getMonth from 0. Both sides use the same scale, so equal
        // values still mean the same day.
        if ((fromDate.getDate() == toDate.getDate()) && (fromDate.getMonth() == toDate.getMonth()) && fromDate.getYear() == toDate.getYear()) {
            return true;
        } else if (toDate.before(fromDate)) {
            return false;
        }
        return true;
    }

}
