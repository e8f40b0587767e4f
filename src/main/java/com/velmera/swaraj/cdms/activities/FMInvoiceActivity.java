/*
 * Shows the FM invoice screen: a two-tab pager of sales and stock-transfer invoices loaded from a
 * web service for a from/to date range, and a chain of dialogs that fetch, e-mail or save the PDFs
 * linked to one record. Each resume calls getInvoices, whose asynchronous answer reaches
 * dataRetreived and rebuilds the pager. A print request runs from showPossiblePrintsDialog through
 * getRequiredPDF and the GetRequiredPDF task, which stores the returned file URL in
 * download_file_url and opens showPrintDialog. That dialog sends an e-mail through CommonBL,
 * downloads the file with DownloadFile, or does both. The fields printEmail, download_file_url and
 * filename carry state between these steps, so a second print flow started before the first ends
 * overwrites them.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.FMInvoiceSalesFragment;
import com.velmera.swaraj.cdms.fragments.FMInvoiceStockTransferFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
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
 * Serves as the click listener for the two date boxes and as the DataListener for CommonBL, whose
 * answers arrive in dataRetreived keyed by response.method.
 */
public class FMInvoiceActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private LinearLayout llInvoice, llFromDate, llToDate;
    private ViewPager vpInvoice;
    public TextView tvFromDate, tvToDate;
    private TabLayout tbInvoice;
    /**
     * These two calendars hold the chosen range. The six ints below are snapshots taken each time
     * a picker opens, and they are used to roll a calendar back when a pick is rejected.
     */
    private Calendar fromCalendar, toCalender;
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private TabsPagerAdapter adapter;
    private CommonBL commonBL;
    /**
     * Print choice made in showPossiblePrintsDialog: 1 sale order, 2 allotment, 3 delivery
     * challan, 4 or 5 sale invoice, 6 stock transfer, 7 stock transfer with invoice.
     * GetRequiredPDF, showPrintDialog and DownloadFile use the same numbering; 0 means nothing
     * picked yet.
     */
    private int possibleType = 0;
    /**
     * Filled by dataRetreived from the invoices response, with the generated list taken from
     * record 0 and the pending list from record 1.
     */
    public ArrayList<LeadsDO> arrPendingInvoices, arrGeneratedInvoices;
    /**
     * Last path segment of download_file_url. It is set just before a download starts and read
     * again by DownloadFile.onPostExecute to rebuild the saved file's path.
     */
    private String filename;
    /**
     * Holds the two entries built by loadPrintOptions; showPrintDialog reads them by position,
     * index 0 for Send Email and index 1 for Save PDF.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Taken from the Text field of a $200 PDF response; every later download in this activity
     * reads it.
     */
    private String download_file_url = "";
    /**
     * True when both Send Email and Save PDF were chosen. The e-mail success branches of
     * dataRetreived then start the download and set it back to false.
     */
    private boolean printEmail = false;

    private ArrayList<StockTransfersDO> arrStockTransfersDOs = new ArrayList<>();

    private ArrayList<StockTransfersDO> arrPendingStockTransfersDOs = new ArrayList<>();

    private ArrayList<StockTransfersDO> arrGenStockTransfersDOs = new ArrayList<>();

    @Override
    public void initialize() {
        // Switches the base layout to the arrow header with no floating menu or drawer; the
        // inflated invoice layout is added to llBaseMiddle as the last step.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_INVOICE));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llInvoice = (LinearLayout) inflater.inflate(R.layout.activity_invoice, null);
        vpInvoice = (ViewPager) llInvoice.findViewById(R.id.vpInvoice);
        llFromDate = (LinearLayout) llInvoice.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llInvoice.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llInvoice.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llInvoice.findViewById(R.id.tvToDate);

        // The default range is the last 30 days, running from today minus 30 days to today. For
        // example, the 15th of April gives the 16th of March, because March has 31 days.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, (-1) * 30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The English locale is active while the two date labels are filled. Afterwards the
        // language stored under LANG_SEL_ID is restored.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        String lang = loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "")));
        changeLocale(lang);
        // CommonBL gets this activity as both context and listener, so the results of its calls
        // return to dataRetreived.
        commonBL = new CommonBL(this, this);
        tbInvoice = (TabLayout) llInvoice.findViewById(R.id.tbInvoice);
        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
        tbInvoice.setupWithViewPager(vpInvoice);
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            tbInvoice.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llBaseMiddle.addView(llInvoice);
    }

    /**
     * Builds a new adapter with two new fragments in fixed order, sales at page 0 and stock
     * transfer at page 1; dismissPopup relies on this order. It runs after each invoice load, so
     * every reload replaces both fragments. ViewPager treats an offscreen limit below 1 as 1.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FMInvoiceSalesFragment(), getResources().getString(R.string.text_sales));
        adapter.addFragment(new FMInvoiceStockTransferFragment(), getResources().getString(R.string.text_stocktransfer));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void dataRetreived(Response response) {
        // Dispatches on the service method that produced the response. When isError is set, data
        // is the message string that is shown to the user.
        switch (response.method) {
            case WS_GET_FM_INVOICES:
                if (!response.isError) {
                    hideloader();
                    // The list needs at least two records: record 0 carries the generated invoices
                    // and record 1 the pending ones.
                    List<TransactionsDO> arrRecords = (List<TransactionsDO>) response.data;
                    arrGeneratedInvoices = arrRecords.get(0).arrLeadsDOs;
                    arrPendingInvoices = arrRecords.get(1).arrLeadsDOs;

                    // The pager is built only here, once invoice data exists.
                    setupViewPager(vpInvoice);
                } else {
                    hideloader();
                    String str = (String) response.data;
                    showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), str, getString(R.string.text_Ok), "", "");
                }
                break;
            case WS_SEND_FM_DELIVERY_CHALLAN_EMAIL:
                if (!response.isError) {
                    // Both options were chosen and the e-mail has gone, so the same PDF is now
                    // saved. The file name is the text after the last '/', so a/b/DC_9.pdf gives
                    // DC_9.pdf. DownloadFile(3) selects the delivery challan loader text and shows
                    // its own loader.
                    if (printEmail) {
                        String[] arr = download_file_url.split("/");
                        filename = arr[arr.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            DownloadFile downloadFile = new DownloadFile(3);
                            downloadFile.execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                        // Reset so that a later e-mail-only send shows the confirmation instead of
                        // downloading.
                        printEmail = false;
                    } else {
                        // Only Send Email was chosen, so confirm and stop.
                        hideloader();
                        showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Delivery challan sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String response1 = (String) response.data;
                    showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), response1, getString(R.string.text_Ok), "", "");
                }
                break;
            case WS_SEND_FM_INVOICE_PDF_EMAIL:
                if (!response.isError) {
                    // In this case the loader is hidden before any download starts; DownloadFile
                    // shows its own loader in onPreExecute.
                    hideloader();
                    if (printEmail) {
                        String[] arr = download_file_url.split("/");
                        filename = arr[arr.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            // Type 4 selects the invoice download loader text.
                            DownloadFile downloadFile = new DownloadFile(4);
                            downloadFile.execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Invoice sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String response1 = (String) response.data;
                    showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), response1, getString(R.string.text_Ok), "", "");
                }
                break;

            case WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL:
                if (!response.isError) {
                    // Same flow as the challan case, with type 6 selecting the stock transfer
                    // loader text.
                    if (printEmail) {
                        String[] arr = download_file_url.split("/");
                        filename = arr[arr.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            DownloadFile downloadFile = new DownloadFile(6);
                            downloadFile.execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Stock Transfer PDF sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {

                    String response1 = (String) response.data;
                    showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), response1, getString(R.string.text_Ok), "", "");
                }
                // Runs for both outcomes of this case, after any download has been started.
                hideloader();
                break;

            case WS_SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL:
                if (!response.isError) {
                    // Same flow as above, with type 7 selecting the stock transfer invoice loader
                    // text.
                    if (printEmail) {
                        String[] arr = download_file_url.split("/");
                        filename = arr[arr.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            DownloadFile downloadFile = new DownloadFile(7);
                            downloadFile.execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Stock Transfer Invoice sent to Dealer", getString(R.string.text_Ok), "", "");
                    }

                } else {
                    hideloader();
                    String response1 = (String) response.data;
                    showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), response1, getString(R.string.text_Ok), "", "");
                }
                break;


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // Snapshot the current from date so the picker opens on it and a rejected pick
                    // can be rolled back.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(FMInvoiceActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The pick is applied first so getBelowExpDate can compare it against
                            // the to date. monthOfYear is 0-based, like Calendar.MONTH.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // For a valid range, show the date as dd-MM-yyyy and reload. Day 7
                            // with monthOfYear 2 shows as 07-03 followed by the year. The worker
                            // thread only posts getInvoices back to the UI thread, so the reload
                            // runs after this callback returns.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getInvoices();
                                            }
                                        });
                                    }
                                }).start();

                            } else {
                                // Rejected because from is after to: restore the snapshot. The
                                // label was never changed, so it still shows the old date.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(FMInvoiceActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {
                    // Snapshot the current to date for the picker's start value and for rollback.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(FMInvoiceActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Valid range: show the new to date and reload invoices through the
                            // same posted call as the from picker.
                            if (getBelowExpDate()) {
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getInvoices();
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // Rejected because to is before from: restore the snapshot and
                                // rewrite the label from it. The alert uses the same message as
                                // the from picker.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                showCustomDialog(FMInvoiceActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true unless the to date is earlier than the from date. The first test compares only
     * day, month and year, so two dates on the same day pass even when to has the earlier clock
     * time. From 10:00 and to 09:00 on the same day gives true, although toDate.before(fromDate)
     * is true. The pickers change only the date fields, so each calendar keeps the time of day it
     * was created with.
     */
    public boolean getBelowExpDate() {
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();

        if (fromDate.getDate() == toDate.getDate() &&
                fromDate.getMonth() == toDate.getMonth() &&
                fromDate.getYear() == toDate.getYear()) {
            return true;
        } else if (toDate.before(fromDate)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment keeps the same length; a
     * page position indexes both lists.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, which lets dismissPopup reach the
            // page's fragment through the adapter.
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
         * Inflates a separate custom_tabview holding the title at this position. A position past
         * the end of the list throws IndexOutOfBoundsException.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(FMInvoiceActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tab = (TextView) v.findViewById(R.id.tab);
            tab.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

    /**
     * Opens a non-cancelable dialog that lists the documents that can be printed for one record.
     * The listeners capture the id arguments, and Print passes the id matching the selected option
     * to getRequiredPDF. type only decides which rows show: 4 hides the invoice row, and 6 or 7
     * hide the four sales rows and show the two stock transfer rows.
     */
    public void showPossiblePrintsDialog(final String saleOrderId, final String allotmentId, final String deliveryId, final String invoiceId, final String stockTransferId, final String stockInvoiceId, final int type) {
        possibleType = 0;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.print_options);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llSalesTerm = (LinearLayout) dialog.findViewById(R.id.llSalesTerm);
        LinearLayout llAllotment = (LinearLayout) dialog.findViewById(R.id.llAllotment);
        LinearLayout llDeliveryChallan = (LinearLayout) dialog.findViewById(R.id.llDeliveryChallan);

        LinearLayout llInvoiceOption = (LinearLayout) dialog.findViewById(R.id.llInvoice);

        LinearLayout llStockTransfer = (LinearLayout) dialog.findViewById(R.id.llStockTransfer);
        LinearLayout llStockTransferInvoice = (LinearLayout) dialog.findViewById(R.id.llStockTransferInvoice);

        final ImageView ivSalesTerm = (ImageView) dialog.findViewById(R.id.ivSalesTerm);
        final ImageView ivAllotment = (ImageView) dialog.findViewById(R.id.ivAllotment);
        final ImageView ivDeliveryChallan = (ImageView) dialog.findViewById(R.id.ivDeliveryChallan);

        final ImageView ivInvoice = (ImageView) dialog.findViewById(R.id.ivInvoice);

        final ImageView ivStockTransfer = (ImageView) dialog.findViewById(R.id.ivStockTransfer);
        final ImageView ivStockTransferInvoice = (ImageView) dialog.findViewById(R.id.ivStockTransferInvoice);

        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        llInvoiceOption.setVisibility(View.VISIBLE);
        // possibleType is reset when this dialog opens; while it is still 0, Print only
        // dismisses.
        if (type == 4) {
            llInvoiceOption.setVisibility(View.GONE);
        }

        if (type == 6 || type == 7) {
            llSalesTerm.setVisibility(View.GONE);
            llAllotment.setVisibility(View.GONE);
            llDeliveryChallan.setVisibility(View.GONE);
            llInvoiceOption.setVisibility(View.GONE);
            llStockTransfer.setVisibility(View.VISIBLE);
            llStockTransferInvoice.setVisibility(View.VISIBLE);
        }

        // Each sales row checks its own icon, unchecks the other three sales icons so only one
        // stays chosen, and records its number in possibleType.
        llSalesTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.check);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                ivInvoice.setImageResource(R.mipmap.uncheck);
                possibleType = 1;
            }
        });
        llAllotment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.check);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                ivInvoice.setImageResource(R.mipmap.uncheck);
                possibleType = 2;
            }
        });
        llDeliveryChallan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.check);
                ivInvoice.setImageResource(R.mipmap.uncheck);
                possibleType = 3;
            }
        });

        llInvoiceOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                ivInvoice.setImageResource(R.mipmap.check);
                possibleType = 4;
            }
        });

        // The two stock transfer rows only toggle each other's icons; the sales icons are left
        // alone.
        llStockTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivStockTransfer.setImageResource(R.mipmap.check);
                ivStockTransferInvoice.setImageResource(R.mipmap.uncheck);
                possibleType = 6;
            }
        });

        llStockTransferInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivStockTransfer.setImageResource(R.mipmap.uncheck);
                ivStockTransferInvoice.setImageResource(R.mipmap.check);
                possibleType = 7;
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Print maps possibleType to the matching id. Choice 7 joins the transfer and invoice ids
        // as transfer,invoice, so 15 and 42 give 15,42. The dialog is dismissed after the switch
        // in every case.
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (possibleType) {
                    case 1:
                        getRequiredPDF(saleOrderId, possibleType);
                        break;
                    case 2:
                        getRequiredPDF(allotmentId, possibleType);
                        break;
                    case 3:
                        getRequiredPDF(deliveryId, possibleType);
                        break;
                    case 4:
                    case 5:
                        getRequiredPDF(invoiceId, possibleType);
                        break;

                    case 6:
                        getRequiredPDF(stockTransferId, possibleType);
                        break;

                    case 7:
                        getRequiredPDF(stockTransferId + "," + stockInvoiceId, possibleType);
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the two print options, then starts GetRequiredPDF if a connection is available. On
     * API 11 and above it uses the thread pool executor, so the task does not queue behind other
     * AsyncTasks on the default serial executor.
     */
    public void getRequiredPDF(String requireId, int type) {
        loadPrintOptions();
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetRequiredPDF(requireId, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                new GetRequiredPDF(requireId, type).execute();
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Fetches the URL of one PDF for requireId. type chooses the loader text, the request key and
     * the service method, using the same 1–7 numbering as possibleType; any other value is handled
     * like 7.
     */
    class GetRequiredPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the request body first and then the raw service reply that onPostExecute reads. It
         * stays null if an exception occurs before it is first assigned.
         */
        String response;
        String requireId;
        int type;

        GetRequiredPDF(String requireId, int type) {
            this.requireId = requireId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            switch (type) {
                case 1:
                    FMInvoiceActivity.this.showloader(getString(R.string.LOADER_MSG_SALE_TERM_PDF));
                    break;
                case 2:
                    FMInvoiceActivity.this.showloader(getString(R.string.LOADER_MSG_ALLOTMENT_PDF));
                    break;
                case 3:
                    FMInvoiceActivity.this.showloader(getString(R.string.LOADER_MSG_DELIVERY_CHALLAN_PDF));
                    break;
                case 4:
                case 5:
                    FMInvoiceActivity.this.showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
                    break;

                case 6:
                    FMInvoiceActivity.this.showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_PDF));
                    break;

                case 7:
                default:
                    FMInvoiceActivity.this.showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_PDF));
                    break;
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the request JSON from the type-specific id key plus BranchId, DealerId,
            // CompanyId and UserId read from preferences, each defaulting to 0 when unset.
            JSONObject param = new JSONObject();
            try {
                switch (type) {
                    case 1:
                        param.put("SaleOrderId", requireId);
                        break;
                    case 2:
                        param.put("AllotmentId", requireId);
                        break;
                    case 3:
                        param.put("DeliveryChallanId", requireId);
                        break;
                    case 4:
                    case 5:
                        param.put("SaleInvoiceId", requireId);
                        break;


                    case 6:
                        param.put("TransferId", requireId);
                        break;

                    case 7:
                    default:
                        // requireId holds "transferId,invoiceId"
                        if (requireId.contains(",")) {
                            String[] arrSalesTransfer = requireId.split(",");

                            if (arrSalesTransfer.length > 0) {

                                // The first part is TransferId and the second is InvoiceId, so
                                // 15,42 sends TransferId 15 and InvoiceId 42, both as strings.
                                param.put("TransferId", arrSalesTransfer[0]);
                                param.put("InvoiceId", arrSalesTransfer[1]);

                            }

                        }
                        break;

                }
                param.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                param.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                param.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                param.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                // The body actually sent is the one assigned inside the log call below: the JSON
                // text with the backslashes JSONObject adds for escaping removed. That assignment
                // replaces the quote-stripped string built here.
                response = param.toString().replace("\"", "");
                LogUtils.errorLog("Request", response = param.toString().replace("\\", ""));
                // Posts the body to the service method for the type, and the reply string replaces
                // the body in response.
                switch (type) {
                    case 1:
                        response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoiceActivity.this, ServiceMethods.WS_GET_FM_SALE_ORDER_PDF), response);
                        break;
                    case 2:
                        param.put("AllotmentId", requireId);
                        break;
                    case 3:
                        response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoiceActivity.this, ServiceMethods.WS_GET_FM_DELIVERY_CHALLAN_PDF), response);
                        break;
                    case 4:
                    case 5:
                        response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoiceActivity.this, ServiceMethods.WS_GET_FM_INVOICE_PDF), response);
                        break;
                    case 6:
                        response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoiceActivity.this, ServiceMethods.WS_GET_FM_STOCK_TRANSFER_PDF), response);
                        break;
                    case 7:
                    default:
                        response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoiceActivity.this, ServiceMethods.WS_GET_FM_STOCK_TRANSFER_INVOICE_PDF), response);
                        break;

                }
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground. A null or "0" reply shows Not Getting
            // Response. Otherwise the prefix of the JSON Type field decides what happens: $200
            // stores Text and opens the print options, while $100 and $300 show the part after the
            // first '-'. Other prefixes show nothing, and a parse failure shows Error Occurred!.
            super.onPostExecute(result);
            FMInvoiceActivity.this.hideloader();
            try {
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        // Text carries the PDF URL that showPrintDialog and the later downloads
                        // use.
                        download_file_url = jsonObject.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            FMInvoiceActivity.this.showPrintDialog(arrPrintOpts, requireId, type);
                        }
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // A Type of $100-No data shows No data. With no '-', indexOf returns -1,
                        // the substring starts at 0 and the whole Type is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        FMInvoiceActivity.this.showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), response, getString(R.string.text_Ok), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        FMInvoiceActivity.this.showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), response, getString(R.string.text_Ok), "", "");
                    }
                } else {
                    FMInvoiceActivity.this.showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Not Getting Response.", getString(R.string.text_Ok), "", "");
                }
            } catch (final Exception e) {
                FMInvoiceActivity.this.showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Error Occurred!", getString(R.string.text_Ok), "", "");
            }
        }
    }

    /**
     * Rebuilds both options as new objects, so selections made in an earlier print dialog do not
     * carry over. showPrintDialog depends on Send Email being index 0 and Save PDF index 1.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = "Send Email";
        arrPrintOpts.add(ddo);

        ddo = new DistrictsDO();
        ddo.Id = 2;
        ddo.Code = "2";
        ddo.Name = "Save PDF";
        arrPrintOpts.add(ddo);
    }

    /**
     * Lets the user pick Send Email, Save PDF or both for the PDF just fetched; saleOrderId is
     * that fetch's requireId, whatever the type. If both are picked, Submit sets printEmail and
     * sends the e-mail, and dataRetreived downloads once the send succeeds. Send Email alone sends
     * with printEmail false. Save PDF alone downloads at once, and picking nothing keeps the
     * dialog open.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String saleOrderId, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap toggles that row's selection, so both rows can be selected at the same
                // time.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (type == 1) {
                        // The loader shows only when CommonBL returns true. The outcome of the
                        // send arrives later in dataRetreived.
                        if (commonBL.sendFMSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_SALETERM_DEALER));
                        }
                    } else if (type == 2) {
                        // allotment is not sent by e-mail
                    } else if (type == 3) {
                        if (commonBL.sendFMDeliveryChallanEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));
                        }
                    } else if (type == 4 || type == 5) {
                        if (commonBL.sendFMInvoiceEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                        }

                    } else if (type == 6) {
                        if (commonBL.sendFMStockTransferEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }

                    } else {
                        // This branch covers type 7 and any unlisted type. The id has the form
                        // transfer,invoice, and its two parts are passed separately.
                        if (saleOrderId.contains(",")) {
                            String arr[] = saleOrderId.split(",");
                            if (arr.length > 0) {
                                if (commonBL.sendFMStockTransferInvoiceEmail(arr[0], arr[1], preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_DEALER));
                                }
                            }
                        }
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // E-mail only, so dataRetreived shows the sent confirmation instead of
                    // starting a download.
                    printEmail = false;
                    if (type == 1) {
                        if (commonBL.sendFMSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_SALETERM_DEALER));
                        }
                    } else if (type == 2) {
                        // allotment is not sent by e-mail
                    } else if (type == 3) {
                        if (commonBL.sendFMDeliveryChallanEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));
                        }
                    } else if (type == 4 || type == 5) {
                        if (commonBL.sendFMInvoiceEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                        }

                    } else if (type == 6) {
                        if (commonBL.sendFMStockTransferEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }

                    } else {

                        if (saleOrderId.contains(",")) {
                            String arr[] = saleOrderId.split(",");
                            if (arr.length > 0) {
                                if (commonBL.sendFMStockTransferInvoiceEmail(arr[0], arr[1], preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_DEALER));
                                }
                            }
                        }

                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: the file name is the text after the last '/' of the URL, and
                    // DownloadFile receives this type for its loader text.
                    String[] arr = download_file_url.split("/");
                    filename = arr[arr.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMInvoiceActivity.this)) {
                        DownloadFile downloadFile = new DownloadFile(type);
                        downloadFile.execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Neither option is selected, so the dialog stays open.
                    showCustomDialog(FMInvoiceActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Forwards the call to the fragment on the current page. The casts rely on setupViewPager
     * placing the sales fragment at page 0 and the stock transfer fragment at page 1.
     */
    public void dismissPopup(int type) {
        if (vpInvoice.getCurrentItem() == 0) {
            FMInvoiceSalesFragment fragment = (FMInvoiceSalesFragment) adapter.getItem(vpInvoice.getCurrentItem());
            fragment.dismissPopup(type);
        } else {
            FMInvoiceStockTransferFragment fragment = (FMInvoiceStockTransferFragment) adapter.getItem(vpInvoice.getCurrentItem());
            fragment.dismissPopup(type);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens NewOptionsMenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
        // above an existing instance of it, and then finishes this screen.
        Intent i = new Intent(FMInvoiceActivity.this, NewOptionsMenuActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        FMInvoiceActivity.this.finish();
    }

    /**
     * Downloads params[0] into Swaraj/PDFs under the FileUtils directory, using params[1] as the
     * file name. type only picks the loader text: 1–7 as in possibleType, with other values
     * getting the stock transfer invoice text. execute() runs it on the default serial AsyncTask
     * executor.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        private int type;
        private boolean saved;

        DownloadFile(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (type == 1) {
                FMInvoiceActivity.this.showloader(FMInvoiceActivity.this.getString(R.string.MSG_DOWNLOADING_SALETERM_PDF));

            } else if (type == 2) {
                FMInvoiceActivity.this.showloader(FMInvoiceActivity.this.getString(R.string.MSG_DOWNLOADING_ALLOTMENT_PDF));

            } else if (type == 3) {
                FMInvoiceActivity.this.showloader(FMInvoiceActivity.this.getString(R.string.MSG_DOWNLOADING_DELIVERY_CHALLAN_PDF));

            } else if (type == 4 || type == 5) {
                FMInvoiceActivity.this.showloader(FMInvoiceActivity.this.getString(R.string.MSG_DOWNLOADING_INVOICE_PDF));

            } else if (type == 6) {
                FMInvoiceActivity.this.showloader(FMInvoiceActivity.this.getString(R.string.MSG_DOWNLOADING_STOCK_TRANSFER_PDF));

            } else {
                FMInvoiceActivity.this.showloader(FMInvoiceActivity.this.getString(R.string.MSG_DOWNLOADING_STOCK_TRANSFER_INVOICE_PDF));

            }
        }

        @Override
        protected Void doInBackground(String... params) {
            final String fileUrl = params[0];
            String fileName = params[1];
            String path = FileUtils.getFileDirectoryPath(FMInvoiceActivity.this);
            File folder = new File(path, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders too; it returns false when the folder
            // already exists, and that result is not needed here.
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            // createNewFile keeps a file that already exists. A failure here is only printed, and
            // the download is still attempted.
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs here, so onPostExecute runs only after it has finished.
            BaseActivity.downloadFile(fileUrl, pdfFile);
            // A non-empty file counts as saved, so a file left empty by the download is reported
            // as an error.
            saved = pdfFile.length() > 0;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            FMInvoiceActivity.this.hideloader();
            // Not saved: show an error and skip the success dialog.
            if (!saved) {
                FMInvoiceActivity.this.showCustomDialog(FMInvoiceActivity.this, getString(R.string.text_Alert), "Error Occurred!", getString(R.string.text_Ok), "", "");
                return;
            }
            // The path is rebuilt from the activity's filename field, which matches the name
            // passed in params[1] by every caller in this class.
            String filePath = FileUtils.getFileDirectoryPath(FMInvoiceActivity.this) + "/Swaraj/PDFs/" + filename.trim();
            Uri pdfUri = Uri.fromFile(new File(filePath));
            if (pdfUri != null) {
                // Both branches show the same MSG_PDF_SAVED dialog.
                if (printEmail) {
                    FMInvoiceActivity.this.showCustomSuccessDialog(FMInvoiceActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", pdfUri);
                } else {
                    FMInvoiceActivity.this.showCustomSuccessDialog(FMInvoiceActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", pdfUri);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable message dialog. An empty ok or cancel label hides that button, and
     * either button only dismisses the dialog.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String ok, String cancel, final String from_source, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads invoices on every resume, including the first one after initialize; each
        // successful load rebuilds the pager.
        getInvoices();
    }

    /**
     * Sends the request from getRequest through CommonBL. A false return is treated as no
     * connection; otherwise a loader stays up until dataRetreived hides it.
     */
    private void getInvoices() {
        if (commonBL.getFMInvoices(getRequest())) {
            showloader(getResources().getString(R.string.MSG_LOADER_GET_INVOICES));
        } else {
            showNoInternetDialog();
        }

    }

    /**
     * Builds JSON with DealerId, CompanyId, UserId and BranchId from preferences, each 0 when
     * unset; BranchId is read with the literal key BRANCH_ID, as in GetRequiredPDF. If put fails,
     * the error is printed and the fields added so far are returned.
     */
    private String getRequest() {
        JSONObject param = new JSONObject();
        try {
            param.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            param.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            param.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            param.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
