/*
 * Shows a three-tab screen of sales terms, allotments and delivery challans filtered by a date
 * range, and lets the user fetch one record's PDF, then email it to the dealer, save it locally,
 * or both. initialize builds the views and a default range of 30 days back to today, and
 * setupViewPager rebuilds the tabs on every resume and on the done icon. getRequiredPDF starts
 * GetRequiredPDF, which posts the record id with ids from preferences; a "$200" reply stores the
 * download link and opens showPrintDialog. That dialog either calls CommonBL email methods, whose
 * results return through dataRetreived, or starts DownloadFile. The fields download_file_url,
 * filename and printEmail carry state between the dialog, the email callback and the download, so
 * a combined email-and-save finishes with a download only after the email succeeds.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.fragments.SalesTermAllotmentFragment;
import com.velmera.swaraj.cdms.fragments.SalesTermDeliveryChallanFragment;
import com.velmera.swaraj.cdms.fragments.SalesTermFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Listens for CommonBL results, since initialize passes this activity to CommonBL, so email
 * replies arrive in dataRetreived; it is also the click listener for both date rows and the done
 * icon.
 */
public class SalesTermActivity extends BaseActivity implements DataListener, View.OnClickListener {

    private RelativeLayout llSalesTerm;
    private ImageView ivAddSalesTerm, ivDone;
    private ViewPager vpSalesTerm;
    private TabLayout tbSalesTerm;
    private TabsPagerAdapter adapter;
    private LinearLayout llFromDate, llToDate, llDateFilter;
    private DateTimeFormatter formatter;
    /**
     * Hold the selected range; the picker callbacks write the chosen day into these in place and
     * roll it back when the range check fails.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Snapshot of the calendar fields taken each time a picker opens; used both as the picker's
     * starting day and as the rollback values.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private CommonBL commonBL;
    private String filename;
    public TextView tvFromDate, tvToDate, txtStatusHeader;
    /**
     * Rebuilt by loadPrintOptions with exactly two entries: index 0 is the email option and index
     * 1 the save option, and showPrintDialog's submit handler reads those two indexes directly.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Set by GetRequiredPDF from the reply's "Text" value; its last path segment becomes filename
     * for DownloadFile.
     */
    private String download_file_url = "";
    /**
     * Set to true only when both print options are chosen; dataRetreived reads it after a
     * successful email to start the download, then clears it.
     */
    private boolean printEmail = false;
    /**
     * Starts at 0 and is set to 1, 2 or 3 by the rows in showPossiblePrintsDialog; since it is a
     * field, the last choice stays in place when the dialog is opened again.
     */
    private int possibleType = 0;
    /**
     * Updated by the page listener and restored by setupViewPager, so rebuilding the pager keeps
     * the user on the same tab.
     */
    private int selectedTabPostion = 0;

    @Override
    public void initialize() {
        // Swaps the base activity's main header for the arrow header with this screen's title and
        // search icon, and hides the floating menu and drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sales_term));
        llFloatingMenu.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);

        // Inflated with no parent; it is attached to llBaseMiddle further down with match-parent
        // size.
        llSalesTerm = (RelativeLayout) inflater.inflate(R.layout.activity_salesterm, null);
        ivAddSalesTerm = (ImageView) llSalesTerm.findViewById(R.id.ivAddSalesTerm);
        vpSalesTerm = (ViewPager) llSalesTerm.findViewById(R.id.vpSalesTerm);
        tbSalesTerm = (TabLayout) llSalesTerm.findViewById(R.id.tbSalesTerm);
        tbSalesTerm.setBackgroundColor(getResources().getColor(R.color.white));

        // Binds tabs to the pager; setupWithViewPager builds tabs from the pager's adapter, so
        // while no adapter is set there are no tabs yet.
        tbSalesTerm.setupWithViewPager(vpSalesTerm);
        // Turns off the tab layout's own clickable and enabled flags.
        tbSalesTerm.setClickable(false);
        tbSalesTerm.setEnabled(false);

        llFromDate = (LinearLayout) llSalesTerm.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llSalesTerm.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llSalesTerm.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llSalesTerm.findViewById(R.id.tvToDate);
        txtStatusHeader = (TextView) llSalesTerm.findViewById(R.id.txtStatusHeader);
        ivDone = (ImageView) llSalesTerm.findViewById(R.id.ivDone);
        llDateFilter = (LinearLayout) llSalesTerm.findViewById(R.id.llDateFilter);
        llDateFilter.setVisibility(View.VISIBLE);

        formatter = DateTimeFormatter.getInstance(this);
        // The default start is the current moment moved back 30 days with Calendar.add, which
        // crosses month and year boundaries correctly.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The date labels are built while the locale is forced to English; the lines below then
        // restore the user's language from preferences.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        // The saved language id is stored as a string, parsed with StringUtils.getInt, and
        // loadData turns the number into the tag passed to changeLocale.
        String LANG_APP_ID = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
        int lang = StringUtils.getInt(LANG_APP_ID);
        String lang_title = loadData(lang);
        changeLocale(lang_title);

        // Gets this activity for both arguments; its email requests report back through
        // dataRetreived.
        commonBL = new CommonBL(this, this);

        // Runs once per tab currently in the layout and gives each a custom view from
        // adapter.getTabView; the tab count comes from the adapter that setupViewPager assigns.
        for (int i = 0; i < tbSalesTerm.getTabCount(); i++)
            tbSalesTerm.getTabAt(i).setCustomView(adapter.getTabView(i));

        // The plus icon opens SelectNPCCActivity without expecting a result.
        ivAddSalesTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SalesTermActivity.this, SelectNPCCActivity.class);
                startActivity(intent);
            }
        });


        llBaseMiddle.addView(llSalesTerm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // All three views route to this activity's onClick, which tells them apart by view id.
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivDone.setOnClickListener(this);
    }

    /**
     * Each call replaces the adapter with a new one holding three newly constructed fragments, so
     * both onResume and the done icon rebuild every tab. Positions 0, 1 and 2 are sales term,
     * allotment and delivery challan, in the order added.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SalesTermFragment(), getResources().getString(R.string.text_sales_term));
        adapter.addFragment(new SalesTermAllotmentFragment(), getResources().getString(R.string.text_allotment));
        adapter.addFragment(new SalesTermDeliveryChallanFragment(), getResources().getString(R.string.text_delivery));
        viewPager.setAdapter(adapter);
        // A limit of 3 is at least the page count, so all three fragments stay alive once created
        // and switching tabs does not destroy them.
        viewPager.setOffscreenPageLimit(3);

        // Reopens the tab that was showing before the rebuild; it is 0 on first use.
        viewPager.setCurrentItem(selectedTabPostion);
        // Only onPageSelected does work, recording the position so the next rebuild can restore
        // it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onPageSelected(int position) {
                selectedTabPostion = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDone:
                // The done icon applies the filter by rebuilding the pager and its fragments.
                setupViewPager(vpSalesTerm);
                break;
            case R.id.llFromDate:
                try {
                    // Snapshots the current start date before the picker can change fromCalendar,
                    // so a rejected choice can be undone.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    // The picker is built under the English locale; onDismiss below switches back
                    // to the saved language.
                    changeLocale("en");
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // The chosen day is written into fromCalendar before the check,
                            // because the check compares the two calendars themselves.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DATE, dayOfMonth);
                            // Locale.US keeps the label digits and separators fixed as dd-MM-yyyy
                            // whatever the app language is.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // When isLessOrEqual passes for start against end, the label takes the
                            // new start date. Otherwise the snapshot is written back and an alert
                            // is shown, so fromCalendar and the label keep their earlier value.
                            if (formatter.isLessOrEqual(fromCalendar.getTime(), toCalender.getTime())) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                            } else {
                                fromCalendar.set(Calendar.YEAR, fromYear);
                                fromCalendar.set(Calendar.MONTH, fromMonth);
                                fromCalendar.set(Calendar.DATE, fromDay);
                                showCustomDialog(SalesTermActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");

                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    // Caps the selectable date at one hour past now (1000 * 60 * 60 = 3,600,000
                    // ms). Later days are blocked, except when that hour crosses midnight: at
                    // 23:30 the cap is 00:30 and the next day becomes selectable.
                    final java.util.Date date = Calendar.getInstance().getTime();
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime() + (1000 * 60 * 60));
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Attached after show, it still fires on dismissal, which covers both a chosen
                    // date and a cancel, and restores the user's language each time.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            String LANG_APP_ID = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                            int lang = StringUtils.getInt(LANG_APP_ID);
                            String lang_title = loadData(lang);
                            changeLocale(lang_title);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the picker is only printed; the dates stay
                    // unchanged.
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
                try {
                    // Snapshots the current end date before the picker can change toCalender.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // The chosen end day goes into toCalender first so the same
                            // start-to-end check can run on the two calendars.
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DATE, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // Same rule as the start picker: the end label updates only when the
                            // start is still less than or equal to the new end; otherwise
                            // toCalender is rolled back to the snapshot.
                            if (formatter.isLessOrEqual(fromCalendar.getTime(), toCalender.getTime())) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                            } else {
                                toCalender.set(Calendar.YEAR, toYear);
                                toCalender.set(Calendar.MONTH, toMonth);
                                toCalender.set(Calendar.DATE, toDay);
                                // Uses the same alert text resource as the start-date case.
                                showCustomDialog(SalesTermActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);

                    final java.util.Date date = Calendar.getInstance().getTime();

                    // Same one-hour cap as the start picker, so the end date cannot be later than
                    // today except just before midnight.
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime() + (1000 * 60 * 60));
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Restores the saved language when the end picker closes, mirroring the start
                    // picker.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            String LANG_APP_ID = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                            int lang = StringUtils.getInt(LANG_APP_ID);
                            String lang_title = loadData(lang);
                            changeLocale(lang_title);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Hides the shared search icon that initialize showed, before the base class tears down.
        ivArrowSearch.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so every return to this screen rebuilds the tabs with fresh
        // fragments and restores the last tab.
        setupViewPager(vpSalesTerm);
        super.onResume();
    }

    /**
     * Rebuilds the print options first, so a later print dialog starts with new, unselected
     * entries. Without a connection it shows the no-internet dialog and sends no request.
     */
    public void getRequiredPDF(String requireId, int type) {
        loadPrintOptions();
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // On API 11 and above the task runs on the thread pool executor, so it does not queue
            // behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new GetRequiredPDF(requireId, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            else
                new GetRequiredPDF(requireId, type).execute();
        } else
            showNoInternetDialog();
    }

    /**
     * Creates two new option objects each time, so isSelect flags from an earlier dialog never
     * carry over. The order is relied on: index 0 is "Send Email" and index 1 is "Save PDF".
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
     * type picks the document: 1 is the sales order, 2 is the allotment, and any other value is
     * treated as a delivery challan, both for the loader text and for the request body key.
     */
    class GetRequiredPDF extends AsyncTask<Void, Void, Void> {

        /**
         * response first holds the request body and is then replaced by the server reply, which
         * onPostExecute parses.
         */
        String response, requireId;
        int type;

        GetRequiredPDF(String requireId, int type) {
            this.requireId = requireId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loader whose text names the document kind; hideloader in onPostExecute
            // removes it.
            if (type == 1)
                showloader("Getting Sales Term PDF...");
            else if (type == 2)
                showloader("Getting Allotment PDF...");
            else
                showloader("Getting Delivery Challan PDF...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The body carries one id key chosen by type, plus branch, dealer, company and user
            // ids from preferences, each defaulting to 0 when not stored.
            JSONObject jsonParams = new JSONObject();
            try {
                if (type == 1)
                    jsonParams.put("SaleOrderId", requireId);
                else if (type == 2)
                    jsonParams.put("AllotmentId", requireId);
                else
                    jsonParams.put("DeliveryChallanId", requireId);

                jsonParams.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonParams.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonParams.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonParams.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsonParams.toString().replace("\"", "");
                // The body sent is the JSON text with every backslash removed, so an escaped slash
                // "\/" is sent as "/".
                response = jsonParams.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);

                // Type 1 posts to the sales-order PDF method and type 3 (or any other value except
                // 2) to the delivery-challan PDF method, replacing response with the reply.
                if (type == 1)
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(SalesTermActivity.this, ServiceMethods.WS_GET_SALES_ORDERPDF), response);
                else if (type == 2)
                    jsonParams.put("AllotmentId", requireId);
                else
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(SalesTermActivity.this, ServiceMethods.WS_GET_DELIVERY_CHALLAN_PDF), response);

                LogUtils.errorLog("Response", response);
            } catch (Exception ee) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void sResponse) {
            super.onPostExecute(sResponse);
            // Hides the loader before any dialog is shown, whatever the outcome.
            hideloader();

            try {
                // A null reply or the literal "0" counts as no response and gives the "Not Getting
                // Response." alert.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject responseSales = new JSONObject(response);
                    // Only the prefix of "Type" is checked. "$200" stores "Text" as the download
                    // link and opens the print options; "$100" and "$300" show the text after the
                    // first '-'. Any other prefix shows nothing.
                    if (responseSales.getString("Type").startsWith("$200")) {
                        download_file_url = responseSales.getString("Text");
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, requireId, type);
                    } else if (responseSales.getString("Type").startsWith("$100")) {
                        response = responseSales.getString("Type");
                        // For a Type of "$100-No record" the alert reads "No record"; with no '-'
                        // in it, indexOf gives -1 and substring(0) shows the whole Type string.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SalesTermActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (responseSales.getString("Type").startsWith("$300")) {
                        response = responseSales.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SalesTermActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else
                    showCustomDialog(SalesTermActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");

            } catch (Exception ee) {
                // Any parse failure, such as a reply that is not JSON or has no "Type" key, shows
                // the generic error alert.
                showCustomDialog(SalesTermActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }

    }

    /**
     * Lets the user pick one of three document kinds and passes the matching id to getRequiredPDF.
     * printCount 2 hides the delivery row, 3 shows it, and any other value leaves the layout's own
     * visibility.
     */
    public void showPossiblePrintsDialog(final String saleOrderId, final String allotmentId, final String deliveryId, int printCount) {
        final Dialog dialog = new Dialog(this);
        // The window has no title bar, a transparent background, full width and wrapped height,
        // and cannot be closed by back or an outside touch, so only Print or Cancel closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.print_options);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout salesTermLayout = (LinearLayout) dialog.findViewById(R.id.llSalesTerm);
        final LinearLayout allotmentLayout = (LinearLayout) dialog.findViewById(R.id.llAllotment);
        final LinearLayout deliveryLayout = (LinearLayout) dialog.findViewById(R.id.llDeliveryChallan);

        final ImageView ivSalesTerm = (ImageView) dialog.findViewById(R.id.ivSalesTerm);
        final ImageView ivAllotment = (ImageView) dialog.findViewById(R.id.ivAllotment);
        final ImageView ivDeliveryChallan = (ImageView) dialog.findViewById(R.id.ivDeliveryChallan);

        final TextView printView = (TextView) dialog.findViewById(R.id.tvPrint);
        final TextView cancelView = (TextView) dialog.findViewById(R.id.tvCancel);

        if (printCount == 2)
            deliveryLayout.setVisibility(View.GONE);
        else if (printCount == 3)
            deliveryLayout.setVisibility(View.VISIBLE);

        // The three rows act as a single choice: each tap checks its own icon, unchecks the other
        // two and sets possibleType to 1, 2 or 3.
        salesTermLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.check);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                possibleType = 1;
            }
        });

        allotmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.check);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                possibleType = 2;
            }
        });

        deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.check);
                possibleType = 3;
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        printView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id that matches the chosen row. If possibleType is still 0, no case
                // matches, no request is made, and the dialog simply closes.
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
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows the two print options as a toggle list; submit acts on the selection. Email goes
     * through CommonBL and the reply returns in dataRetreived, and saving starts DownloadFile. Its
     * indexes 0 and 1 assume the two-entry list from loadPrintOptions.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String saleOrderId, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Like the other dialogs, back and outside touches are ignored; only the close row or a
        // valid submit dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        final ListView lv = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(this, arrPrintsDO);
        lv.setAdapter(districtsAdapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping an option flips its isSelect flag, so any mix of the two options can be
                // chosen; notifyDataSetChanged redraws the rows with the new state.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;

                districtsAdapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options: printEmail is set so that, once the email reply succeeds,
                // dataRetreived starts the download. The loader is shown only when the CommonBL
                // call returns true, and type 2 makes no email call.
                if (((arrPrintsDO.get(0).isSelect) && (arrPrintsDO.get(1).isSelect))) {
                    printEmail = true;
                    if (type == 1) {
                        if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader("Sending Salesterm to Dealer...");
                    } else if (type != 2) {
                        // The id is turned into a string by concatenation before the delivery
                        // challan email call.
                        if (commonBL.sendDeliveryChallanEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader("Sending Delivery Challan To Dealer...");
                    }
                    dialog.dismiss();
                } else if ((arrPrintsDO.get(0).isSelect)) {
                    if (type == 1) {
                        if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader("Sending Salesterm to Dealer...");
                    } else if (type != 2) {
                        if (commonBL.sendDeliveryChallanEmail("" + saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader("Sending Delivery Challan To Dealer...");
                    }

                    dialog.dismiss();
                } else if ((arrPrintsDO.get(1).isSelect)) {
                    // Save only: the file name is the last '/'-separated segment of the download
                    // link; for "a/b/SO_12.pdf" it is "SO_12.pdf", and a link with no '/' is used
                    // whole.
                    String[] separated = download_file_url.split("/");
                    filename = separated[separated.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(SalesTermActivity.this)) {
                        new DownloadFile(type).execute(new String[]{download_file_url, filename.trim()});
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                } else {
                    // With neither option selected the dialog stays open and an alert asks for a
                    // choice.
                    showCustomDialog(SalesTermActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();

    }

    /**
     * AsyncTask which helps in downloading PDF
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        /**
         * Chooses only the loader text: 1 sales term, 2 allotment, any other value delivery
         * challan.
         */
        private int type;

        DownloadFile(int type) {
            this.type = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (type == 1)
                showloader("Downloading Salesterm PDF...");
            else if (type == 2)
                showloader("Downloading Allotment PDF...");
            else
                showloader("Downloading Delivery Challan PDF...");
        }

        /**
         * Expects exactly two strings: the download link at index 0 and the target file name at
         * index 1.
         */
        protected Void doInBackground(String... downloadUrls) {
            final String fileUrl = downloadUrls[0];
            final String fileName = downloadUrls[1];
            String filePath = FileUtils.getFileDirectoryPath(SalesTermActivity.this);
            // Creating fileDir
            File fileDir = new File(filePath, "Swaraj/PDFs");
            fileDir.mkdirs();
            // Creating file name
            final File file = new File(fileDir, fileName);
            try {
                // Creates an empty file before the download writes to it; an IOException here is
                // only printed and the download still runs.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // downloadFile runs on its own thread, and join blocks this background call until that
            // thread ends, so onPostExecute runs only after the download finishes.
            Thread downloadThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    downloadFile(fileUrl, file);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // Rebuilds the path from the activity's filename field, not the task argument; every
            // caller passes filename.trim(), so the two name the same file.
            String filePath = FileUtils.getFileDirectoryPath(SalesTermActivity.this) + "/Swaraj/PDFs/" + filename.trim();
            Uri uri = Uri.fromFile(new File(filePath));
            if (uri != null) {
                if (printEmail) {
                    showCustomSuccessDialog(SalesTermActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                } else
                    showCustomSuccessDialog(SalesTermActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
            }
        }
    }

    /**
     * A generic one- or two-button alert. A button is shown only when its label is non-empty, so
     * the download path, which passes an empty cancel label, shows only OK. Both buttons just
     * dismiss.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String okStr, String noStr, final String type,
                                         final Uri selectedUri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!okStr.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okStr);
        } else
            tvOk.setVisibility(View.GONE);

        if (!noStr.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(noStr);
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
     * Keeps fragments and titles in two parallel lists filled together by addFragment, so index i
     * in one always matches index i in the other.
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
            // The count is the number of fragments added, which is three after setupViewPager.
            return mFragmentList.size();
        }

        /**
         * Inflates a custom tab view showing the title at the same position; initialize sets one
         * on each tab.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(SalesTermActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tablayout = (TextView) view.findViewById(R.id.tab);

            tablayout.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

    /**
     * Handles the two CommonBL email replies. On success with printEmail set it starts the
     * download instead of reporting, and keeps the loader until DownloadFile replaces and then
     * hides it; otherwise it hides the loader and shows a message.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEND_SALE_ORDEREMAIL:
                if (!response.isError) {
                    String msg = (String) response.data;

                    // The combined email-and-save path: derive the file name from the stored link,
                    // download it as a sales term (type 1), then clear printEmail so later emails
                    // only report.
                    if (printEmail) {
                        String[] separated = download_file_url.split("/");
                        filename = separated[separated.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(SalesTermActivity.this)) {
                            new DownloadFile(1).execute(new String[]{download_file_url, filename.trim()});
                        } else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Sales term pdf sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    // On error the reply's data is cast to String and shown as the alert message.
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_DELIVERY_CHALLAN_EMAIL:
                if (!response.isError) {
                    // Same as the sales order case, but the download runs with type 3, so its
                    // loader text names the delivery challan.
                    if (printEmail) {
                        String[] separated = download_file_url.split("/");
                        filename = separated[separated.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(SalesTermActivity.this)) {
                            new DownloadFile(3).execute(new String[]{download_file_url, filename.trim()});
                        } else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Delivery challan sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    // A delivery challan email error hides the loader and shows the server's
                    // message from response.data.
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;
        }

    }
}
