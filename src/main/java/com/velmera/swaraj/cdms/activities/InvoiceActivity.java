/*
 * Shows a two-tab invoice screen, with Sales and Stock Transfer fragments, over a from/to date
 * range, and runs the flow that fetches, emails or saves a document's PDF. A date change is
 * checked by getBelowExpDate and then rebuilds the pager. showPossiblePrintsDialog records a
 * choice in possibleType, and getRequiredPDF starts GetRequiredPDF, which stores the server's file
 * link in download_file_url and opens showPrintDialog. From there the email path goes through
 * CommonBL, whose result comes back in dataRetreived. The save path, and the email-then-save path
 * when printEmail is set, runs DownloadFile into the app's PDFs folder. Fields such as
 * possibleType, printEmail, download_file_url and filename carry the state between these
 * asynchronous steps, and each later step reads what the earlier one left there.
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
import android.view.Window;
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
import com.velmera.swaraj.cdms.fragments.InvoiceSalesFragment;
import com.velmera.swaraj.cdms.fragments.InvoiceStockTransferFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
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
 * Serves as the click listener for the two date fields and as the DataListener that CommonBL calls
 * back with the results of its mail requests.
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Labels for the chosen range: filled from CalendarUtils at start-up, and after that from the
     * date pickers in dd-MM-yyyy form.
     */
    public TextView tvFromDate, tvToDate;
    private LinearLayout llInvoice;
    private LinearLayout llFromDate, llToDate;
    /**
     * The current range, changed in place by the date-set callbacks: fromCalendar starts 30 days
     * before now, and toCalender starts at now.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * A snapshot of each calendar, taken when its picker opens. It seeds the picker and is used to
     * roll the calendar back when the new range is refused.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private TabLayout tbInvoice;
    private ViewPager vpInvoice;
    private TabsPagerAdapter adapter;
    /**
     * The print choice made in showPossiblePrintsDialog: 1 sale term, 2 allotment, 3 delivery
     * challan, 4 invoice, 6 stock transfer, 7 stock transfer invoice, and 0 when nothing was
     * tapped.
     */
    private int possibleType = 0;
    /**
     * Holds two options, Send Email at index 0 and Save PDF at index 1. loadPrintOptions rebuilds
     * the list before each PDF request, and the submit handler reads the options by those indexes.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
    private CommonBL commonBL;
    /**
     * download_file_url is the link from the last $200 reply of GetRequiredPDF. filename is its
     * last path segment, set just before a DownloadFile starts and read again in that task's
     * onPostExecute.
     */
    private String filename, download_file_url = "";
    /**
     * Set when both email and save were ticked, so that the email's success callback in
     * dataRetreived goes on to download the file. It is cleared after that download is started or
     * when only email was ticked.
     */
    private boolean printEmail = false;
    @Override
    public void initialize() {
        // Swaps the base header for the arrow header with the invoice title, and hides the
        // floating menu and the drawer on this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));

        llFloatingMenu.setVisibility(View.GONE);

        setDrawerEnabled(false);

        // Inflated without a parent, then wired up, and only added to llBaseMiddle at the end of
        // this method.
        llInvoice = (LinearLayout) inflater.inflate(R.layout.activity_invoice, null);

        vpInvoice = (ViewPager) llInvoice.findViewById(R.id.vpInvoice);

        llFromDate = (LinearLayout) llInvoice.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llInvoice.findViewById(R.id.llToDate);

        tvFromDate = (TextView) llInvoice.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llInvoice.findViewById(R.id.tvToDate);

        // The default range is the last 30 days. For example, on 31 May the from calendar lands on
        // 1 May, with the same time of day as now.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // This instance is taken a moment after fromCalendar, so on the same day its time is never
        // earlier.
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // English is set only while the two default labels are filled. After that the locale is
        // switched to the one loaded from the saved language id.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        // The pager gets its adapter before setupWithViewPager, so the tabs are created from the
        // adapter's two titles. commonBL is made here because the print flow later uses it for the
        // mail calls.
        setupViewPager(vpInvoice);
        commonBL = new CommonBL(this, this);

        tbInvoice = (TabLayout) llInvoice.findViewById(R.id.tbInvoice);
        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
        tbInvoice.setupWithViewPager(vpInvoice);
        // Each tab gets a custom view from getTabView. This relies on adapter being the one
        // setupViewPager just built, whose title list follows the tab order.
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        llFromDate.setOnClickListener(this);

        llToDate.setOnClickListener(this);


        llBaseMiddle.addView(llInvoice);
    }

    /**
     * Each call builds a fresh adapter with new Sales and Stock Transfer fragment instances and
     * replaces the adapter field. The date pickers call it again after an accepted change, so the
     * tabs are rebuilt for the new range.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new InvoiceSalesFragment(), getResources().getString(R.string.text_sales));
        adapter.addFragment(new InvoiceStockTransferFragment(), getResources().getString(R.string.text_stocktransfer));

        viewPager.setAdapter(adapter);
        // ViewPager treats a limit below 1 as 1, so the neighbouring tab is still kept alive.
        viewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:

                try {
                    // Takes a snapshot of the current from-date before the picker opens. The
                    // picker starts on that date, and the rejection branch restores it.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // The calendar is changed before the check, because getBelowExpDate
                            // compares the two calendars as they stand now.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat dateFormat = null;
                            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Example: with a range of 01-05 to 31-05, picking 10-06 as the
                            // from-date fails the check. fromCalendar goes back to 01-05 and the
                            // alert shows, and the label never changed.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));

                                // The rebuild is posted to the UI thread from a short-lived
                                // thread, so it runs after this date-set callback has returned
                                // rather than inside it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupViewPager(vpInvoice);
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // Calendar.set(year, month, day) keeps the time-of-day fields, so
                                // only the date part is rolled back to the snapshot.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(InvoiceActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }


                        }
                    }, fromYear, fromMonth, fromDay);
                    dialog.setTitle("");
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.llToDate:

                try {
                    // Same snapshot as for the from-date, taken from toCalender each time the
                    // picker opens, so the picker starts on the last accepted to-date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // Fields are set before validation, so the check sees the proposed
                            // to-date against the current from-date.
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat dateFormat = null;
                            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Same check as for the from-date. For example, a from-date of 10-05
                            // with a new to-date of 09-05 is refused.
                            if (getBelowExpDate()) {
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                // As for the from-date, the pager is rebuilt on the UI thread once
                                // the label shows the accepted to-date.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupViewPager(vpInvoice);
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // On rejection, the calendar goes back to the previous to-date and
                                // the label shows that same date.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                showCustomDialog(InvoiceActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }


                        }
                    }, toYear, toMonth, toDay);
                    // An empty title is set on the picker dialog before it is shown.
                    dialog.setTitle("");
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


        }
    }

    // True when the to-date is not before the from-date.
    public boolean getBelowExpDate() {

        // Both calendars are read at the moment of the call, so the result reflects any field just
        // set by a date-set callback.
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();
        // Has two clauses: the same calendar day, compared field by field with the deprecated Date
        // getters so the time of day is ignored, or a to-date not strictly earlier than the
        // from-date.
        return fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth() && fromDate.getYear() == toDate.getYear() || toDate.before(fromDate) == false;


    }

    /**
     * Shows a chooser for which document of one row to print. The listeners capture all the ids,
     * and Print passes the id that matches possibleType to getRequiredPDF. A type of 4 hides the
     * invoice row. A type of 6 or 7 shows only the two stock-transfer rows. Any other value leaves
     * the rows as the layout sets them, apart from making the invoice row visible.
     */
    public void showPossiblePrintsDialog(final String saleOrderId, final String allotmentId, final String deliveryId, final String invoiceId, final String transferId, final String invoiceTransferId, final int type) {
        // Reset on every opening, so a choice from an earlier dialog cannot carry over.
        possibleType = 0;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.print_options);
        // A full-width, wrap-height window with no title and a transparent background. Because it
        // is not cancelable, it closes only through Cancel or Print.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llSalesTerm = (LinearLayout) dialog.findViewById(R.id.llSalesTerm);
        LinearLayout llAllotment = (LinearLayout) dialog.findViewById(R.id.llAllotment);
        LinearLayout llDeliveryChallan = (LinearLayout) dialog.findViewById(R.id.llDeliveryChallan);
        LinearLayout llInvoice = (LinearLayout) dialog.findViewById(R.id.llInvoice);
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

        // The invoice row is made visible first and then hidden again for types 4, 6 and 7.
        llInvoice.setVisibility(View.VISIBLE);

        if (type == 4)
            llInvoice.setVisibility(View.GONE);

        if (type == 6 || type == 7) {
            llSalesTerm.setVisibility(View.GONE);
            llAllotment.setVisibility(View.GONE);
            llDeliveryChallan.setVisibility(View.GONE);
            llInvoice.setVisibility(View.GONE);
            llStockTransfer.setVisibility(View.VISIBLE);
            llStockTransferInvoice.setVisibility(View.VISIBLE);
        }


        // The four sales rows act as one group: each listener checks its own icon, unchecks the
        // other three and stores its code in possibleType.
        View.OnClickListener saleTermListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.check);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                ivInvoice.setImageResource(R.mipmap.uncheck);
                possibleType = 1;
            }
        };
        llSalesTerm.setOnClickListener(saleTermListener);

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

        llInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                ivInvoice.setImageResource(R.mipmap.check);
                possibleType = 4;
            }
        });

        // The two stock-transfer rows form a separate pair with codes 6 and 7, and each unchecks
        // only the other one.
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

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // possibleType is reset to 0 when the dialog opens. Pressing Print without a tap
                // matches no case, so nothing is fetched and the dialog just closes.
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
                    // No listener in this dialog sets 5, but it is handled like 4 here, as it is
                    // in GetRequiredPDF and in the email paths.
                    case 5:
                        getRequiredPDF(invoiceId, possibleType);
                        break;
                    case 6:
                        getRequiredPDF(transferId, possibleType);
                        break;
                    case 7:
                        // Type 7 needs two ids, so they are joined with a comma here and split
                        // again in GetRequiredPDF and showPrintDialog. For example, transfer 12
                        // and invoice 40 travel as "12,40".
                        getRequiredPDF(transferId + "," + invoiceTransferId, possibleType);
                        break;
                }

                // The dialog closes at once, and the PDF request goes on in the background task.
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Rebuilds the print options, then starts GetRequiredPDF if the device reports a connection.
     * Without one it shows the no-internet dialog and sends no request.
     */
    public void getRequiredPDF(String requireId, int type) {
        // Runs before each request, so the option list is rebuilt with new objects and no
        // selection is left from the previous print flow.
        loadPrintOptions();
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // On API 11 and above, AsyncTask.execute uses one serial executor shared by all tasks,
            // so the thread pool is chosen to let this request run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                new GetRequiredPDF(requireId, type).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {

                new GetRequiredPDF(requireId, type).execute();
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Fetches the PDF link for one document. It builds a JSON request from the id and type plus
     * the stored branch, dealer, company and user ids, and posts it to the service for that type.
     * onPostExecute then acts on the Type and Text fields of the reply.
     */
    class GetRequiredPDF extends AsyncTask<Void, Void, Void> {
        int type;
        String requireId;
        /**
         * Holds the request body first and then the server reply, which onPostExecute reads.
         */
        String response;

        GetRequiredPDF(String requireId, int type) {
            this.requireId = requireId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader text is chosen by type. Any value outside 1 to 6 falls to the stock
            // transfer invoice message.
            if (type == 1)
                showloader(getString(R.string.LOADER_MSG_SALE_TERM_PDF));
            else if (type == 2)
                showloader(getString(R.string.LOADER_MSG_ALLOTMENT_PDF));
            else if (type == 3)
                showloader(getString(R.string.LOADER_MSG_DELIVERY_CHALLAN_PDF));
            else if (type == 4 || type == 5)
                showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
            else if (type == 6)
                showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_PDF));
            else
                showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_PDF));

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsoReq = new JSONObject();

            try {

                // The key for the document id depends on type, for example SaleInvoiceId for 4 or
                // 5 and TransferId for 6.
                if (type == 1)
                    jsoReq.put("SaleOrderId", requireId);
                else if (type == 2)
                    jsoReq.put("AllotmentId", requireId);
                else if (type == 3)
                    jsoReq.put("DeliveryChallanId", requireId);
                else if (type == 4 || type == 5)
                    jsoReq.put("SaleInvoiceId", requireId);
                else if (type == 6)
                    jsoReq.put("TransferId", requireId);
                else {
                    // For type 7 the combined "transfer,invoice" id is split back into two keys. A
                    // value without a comma adds neither key.
                    if (requireId.contains(",")) {
                        String[] vals = requireId.split(",");
                        if (vals.length > 0) {
                            jsoReq.put("TransferId", vals[0]);
                            jsoReq.put("InvoiceId", vals[1]);
                        }
                    }
                }
                // Every request carries these four ids from preferences, whatever the type.
                jsoReq.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsoReq.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsoReq.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsoReq.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsoReq.toString().replace("\"", "");

                // The body sent is the JSON text with backslashes removed. For example, an escaped
                // slash \/ inside a value becomes a plain /.
                response = jsoReq.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);

                // Each type posts to its own service method, and the reply string replaces the
                // request text in response.
                if (type == 1)
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceActivity.this, ServiceMethods.WS_GET_SALES_ORDERPDF), response);
                else if (type == 2)
                    jsoReq.put("AllotmentId", requireId);
                else if (type == 3)
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceActivity.this, ServiceMethods.WS_GET_DELIVERY_CHALLAN_PDF), response);
                else if (type == 4 || type == 5)
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceActivity.this, ServiceMethods.WS_GET_INVOICE_PDF), response);
                else if (type == 6)
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_PDF), response);
                else
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_INVOICE_PDF), response);

                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();

            try {
                // A null reply or a literal "0" is treated as no response at all.
                if (response == null || "0".equals(response)) {
                    showCustomDialog(InvoiceActivity.this, getString(R.string.text_Alert), "Not Getting Response.", getString(R.string.text_Ok), "", "");
                }

                else {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObj = new JSONObject(response);

                    // Type codes are matched by prefix. $200 means success, with the file link in
                    // Text. $100 and $300 carry a message after the first hyphen. Any other Type
                    // shows nothing.
                    if (jsonObj.getString("Type").startsWith("$200")) {
                        download_file_url = jsonObj.getString("Text");
                        // The option dialog opens only when the list is filled, which
                        // getRequiredPDF does before starting this task.
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, requireId, type);
                        }
                    } else if (jsonObj.getString("Type").startsWith("$100")) {

                        response = jsonObj.getString("Type");
                        // Keeps the text after the first hyphen. For example, a Type of "$100-No
                        // record" shows "No record". With no hyphen, indexOf gives -1 and the
                        // whole string is shown.
                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(InvoiceActivity.this, getString(R.string.text_Alert), response, getString(R.string.text_Ok), "", "");
                    } else if (jsonObj.getString("Type").startsWith("$300")) {

                        response = jsonObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(InvoiceActivity.this, getString(R.string.text_Alert), response, getString(R.string.text_Ok), "", "");
                    }
                }
            } catch (Exception e) {
                // Reached when the reply is not valid JSON or has no Type field, since getString
                // throws in both cases.
                showCustomDialog(InvoiceActivity.this, getString(R.string.text_Alert), "Error Occurred!", getString(R.string.text_Ok), "", "");
            }
        }


    }


    /**
     * The order is fixed: the submit handler in showPrintDialog treats index 0 as email and index
     * 1 as save.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();


        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = "Send Email";

        arrPrintOpts.add(districtsDO);


        districtsDO = new DistrictsDO();
        districtsDO.Id = 2;
        districtsDO.Code = "2";
        districtsDO.Name = "Save PDF";

        arrPrintOpts.add(districtsDO);
    }

    /**
     * Lets the user tick email, save or both for the document fetched last. saleOrderId is
     * whatever id GetRequiredPDF used, not only a sale order id, and type chooses which CommonBL
     * mail call is made.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String saleOrderId, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        // The adapter shows the shared list, so toggling isSelect on an item and notifying redraws
        // that row.
        final DistrictsAdapter adapter = new DistrictsAdapter(InvoiceActivity.this, arrPrintsDO);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the item's flag, so both options can be on at the same time.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ticked: the email goes first with printEmail set, and the download starts
                // later in dataRetreived once the mail call reports success.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (type == 1) {

                        // The loader shows only when the CommonBL call returns true, and
                        // dataRetreived hides it when the result arrives.
                        if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_SALETERM_DEALER));

                    } else if (type == 2) {


                    } else if (type == 3) {
                        if (commonBL.sendDeliveryChallanEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));

                    } else if (type == 4 || type == 5) {
                        if (commonBL.sendInvoiceEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));

                    } else if (type == 6) {
                        if (commonBL.sendStockTransferEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));

                    } else {
                        // Type 7 carries two ids joined by a comma, and they go to the mail call
                        // as separate arguments.
                        if (saleOrderId.contains(",")) {
                            String[] vals = saleOrderId.split(",");
                            if (vals.length > 0) {
                                if (commonBL.sendStockTransferInvoiceEmail(vals[0], vals[1], preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_DEALER));
                            }
                        }
                    }
                    // The dialog closes whether or not a mail call was started.
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {

                    // Email only: printEmail is cleared here, so no download follows the email.
                    printEmail = false;
                    if (type == 1) {

                        if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_SALETERM_DEALER));

                    } else if (type == 2) {


                    } else if (type == 3) {
                        if (commonBL.sendDeliveryChallanEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));

                    } else if (type == 4 || type == 5) {
                        if (commonBL.sendInvoiceEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));

                    } else if (type == 6) {
                        if (commonBL.sendStockTransferEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));

                    } else {
                        if (saleOrderId.contains(",")) {
                            String[] vals = saleOrderId.split(",");
                            if (vals.length > 0) {
                                if (commonBL.sendStockTransferInvoiceEmail(vals[0], vals[1], preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_DEALER));
                            }
                        }

                    }
                    dialog.dismiss();

                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: the file name is the last path segment of the link. For example,
                    // a link ending in /docs/A1.pdf gives A1.pdf, and DownloadFile saves the file
                    // under that name.
                    String[] parts = download_file_url.split("/");
                    filename = parts[parts.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(InvoiceActivity.this))
                        new DownloadFile(type).execute(download_file_url, filename.trim());
                    else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Nothing ticked: the options dialog stays open behind the alert, so the user
                    // can choose again.
                    showCustomDialog(InvoiceActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });


        dialog.show();
    }

    /**
     * A message dialog whose buttons are hidden when their label is empty. Either visible button
     * only dismisses it.
     */
    private void showCustomSuccessDialog(final Context context, String Title, String Alert, String Ok, String Cancel, String Event, Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(Title);
        tvDesc.setText(Alert);

        // An empty label hides the button. For example, passing "" for Cancel leaves only OK.
        if (!Ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(Ok);
        } else
            tvOk.setVisibility(View.GONE);

        if (!Cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(Cancel);
        } else
            tvCancel.setVisibility(View.GONE);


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

    /**
     * Callback for CommonBL's mail requests, chosen by the response's service method. On success
     * it either starts the pending download when printEmail is set or reports that the document
     * was sent. On error it shows the message carried in data.
     */
    @Override
    public void dataRetreived(Response responseData) {
        switch (responseData.method) {
            case WS_SEND_SALE_ORDEREMAIL:

                if (!responseData.isError) {
                    String message = (String) responseData.data;

                    // Email-and-save: the download for the same document starts now from
                    // download_file_url. DownloadFile shows its own loader and hides it in
                    // onPostExecute.
                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(InvoiceActivity.this))
                            new DownloadFile(1).execute(download_file_url, filename.trim());
                        else {
                            showNoInternetDialog();
                        }
                        // Cleared after the download is started, so the next mail result is not
                        // read as part of this flow.
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.text_Alert), "Salesterm sent to Dealer", getString(R.string.text_Ok), "", "");

                    }
                } else {
                    hideloader();
                    String message = (String) responseData.data;
                    showCustomDialog(this, getString(R.string.text_Alert), message, getString(R.string.text_Ok), "", "");

                }

                break;

            case WS_SEND_DELIVERY_CHALLAN_EMAIL:

                // The same flow as the sale order case, but the download is run with type 3 so its
                // loader names the delivery challan.
                if (!responseData.isError) {

                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(InvoiceActivity.this))
                            new DownloadFile(3).execute(download_file_url, filename.trim());
                        else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.text_Alert), "Delivery challan sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String message = (String) responseData.data;
                    showCustomDialog(this, getString(R.string.text_Alert), message, getString(R.string.text_Ok), "", "");
                }

                break;

            case WS_SEND_INVOICE_EMAIL:

                if (!responseData.isError) {
                    // Here the loader is hidden before any download starts, whichever branch
                    // follows.
                    hideloader();

                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(InvoiceActivity.this))
                            new DownloadFile(4).execute(download_file_url, filename.trim());
                        else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        showCustomDialog(this, getString(R.string.text_Alert), "Invoice sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String message = (String) responseData.data;
                    showCustomDialog(this, getString(R.string.text_Alert), message, getString(R.string.text_Ok), "", "");
                }

                break;

            case WS_SEND_STOCK_TRANSFER_EMAIL:

                if (!responseData.isError) {

                    // The download is run with type 6, so its loader text names the stock transfer
                    // PDF.
                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(InvoiceActivity.this))
                            new DownloadFile(6).execute(download_file_url, filename.trim());
                        else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {

                        showCustomDialog(this, getString(R.string.text_Alert), "Stock Transfer PDF sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    String message = (String) responseData.data;
                    showCustomDialog(this, getString(R.string.text_Alert), message, getString(R.string.text_Ok), "", "");
                }

                hideloader();

                break;


            case WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL:

                if (!responseData.isError) {

                    // Type 7 downloads the single file whose link GetRequiredPDF stored for the
                    // combined transfer and invoice request.
                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(InvoiceActivity.this))
                            new DownloadFile(7).execute(download_file_url, filename.trim());
                        else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.text_Alert), "Stock Transfer Invoice sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String message = (String) responseData.data;
                    showCustomDialog(this, getString(R.string.text_Alert), message, getString(R.string.text_Ok), "", "");
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the options menu. CLEAR_TOP removes any activities above an
        // existing instance of it, and this activity is finished.
        Intent intent = new Intent(this, NewOptionsMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Forwards to whichever tab is showing. The casts expect page 0 to be the sales fragment and
     * any other page the stock transfer one, following the order in setupViewPager.
     */
    public void dismissPopup(int visiblePosition) {
        if (vpInvoice.getCurrentItem() == 0) {
            InvoiceSalesFragment view = ((InvoiceSalesFragment) adapter.getItem(vpInvoice.getCurrentItem()));
            view.dismissPopup(visiblePosition);
        } else {
            InvoiceStockTransferFragment view = ((InvoiceStockTransferFragment) adapter.getItem(vpInvoice.getCurrentItem()));
            view.dismissPopup(visiblePosition);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i in each
     * belongs to the same tab.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier instead of creating a new one, so dismissPopup
            // reaches the same fragment object.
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
            // The count follows the fragment list, which setupViewPager fills with two entries.
            return mFragmentList.size();
        }


        public View getTabView(int position) {
            // Inflated with no parent, so the TabLayout can take it as a tab's custom view.
            View v = LayoutInflater.from(InvoiceActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }

    }

    /**
     * Downloads a link into the app's PDFs folder under the given name and then reports the
     * result. params[0] is the URL and params[1] the file name. type only picks the loader text.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        private int type = 0;

        DownloadFile(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download. Any type outside 1 to 6 falls to the
            // stock transfer invoice message.
            if (type == 1) {
                showloader(getString(R.string.MSG_DOWNLOADING_SALETERM_PDF));
            } else if (type == 2) {
                showloader(getString(R.string.MSG_DOWNLOADING_ALLOTMENT_PDF));
            } else if (type == 3) {
                showloader(getString(R.string.MSG_DOWNLOADING_DELIVERY_CHALLAN_PDF));
            } else if (type == 4 || type == 5) {
                showloader(getString(R.string.MSG_DOWNLOADING_INVOICE_PDF));
            } else if (type == 6) {
                showloader(getString(R.string.MSG_DOWNLOADING_STOCK_TRANSFER_PDF));
            } else {
                showloader(getString(R.string.MSG_DOWNLOADING_STOCK_TRANSFER_INVOICE_PDF));

            }
        }

        @Override
        protected Void doInBackground(String... params) {
            final String fileUrl = params[0];
            String fileName = params[1];
            String str = FileUtils.getFileDirectoryPath(InvoiceActivity.this);

            // mkdirs creates the PDFs subfolder and any missing parents, and does nothing if they
            // already exist.
            File folder = new File(str, "Swaraj/PDFs");
            folder.mkdirs();


            final File pdfFile = new File(folder, fileName);

            try {
                // createNewFile leaves an existing file with the same name in place, and a failure
                // here is only printed before the download is tried.
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // downloadFile runs on this background thread, so onPostExecute waits for it to finish
            // writing pdfFile.
            downloadFile(fileUrl, pdfFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The loader is hidden before the saved file is checked, so it goes away whatever the
            // outcome.
            hideloader();

            // The path is rebuilt from the filename field that the caller set before execute,
            // which is the same name passed in params[1].
            String uristr = FileUtils.getFileDirectoryPath(InvoiceActivity.this) + "/Swaraj/PDFs/" + filename.trim();
            Uri uri = Uri.fromFile(new File(uristr));


            // The success dialog is shown only when the saved file is not empty.
            if (new File(uristr).length() > 0) {
                if (printEmail) {
                    showCustomSuccessDialog(InvoiceActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                            "", "email", uri);
                } else {
                    showCustomSuccessDialog(InvoiceActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                            "", "email", uri);
                }
            } else {
                // A missing or empty file gives the generic error, since File.length returns 0 for
                // a file that does not exist.
                showCustomDialog(InvoiceActivity.this, getResources().getString(R.string.text_Alert), "Error Occurred!", getResources().getString(R.string.text_Ok), "", "");
            }
        }

    }

}
