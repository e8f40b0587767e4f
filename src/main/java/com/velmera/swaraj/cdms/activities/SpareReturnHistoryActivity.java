/*
 * Shows the spare-part sales returns for a date range and lets the user email or save a return's
 * PDF invoice. initialize builds the screen and picks a return type id from the stored
 * SpareSaleReturnTypes list, based on the From extra. It then asks CommonBL for the history
 * between the two date labels, and CommonBL replies through dataRetreived, which fills the list
 * through InvoicesAdapter. Picking a new from- or to-date checks the range with getBelowExpDate
 * and reloads the history. Tapping a row's print icon runs GetPDF, whose options dialog then leads
 * to an email request, a DownloadFile task, or both in turn, tied together by the shared
 * printEmail, selectedReturnId and download_file_url fields.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PurchaseReturnHistoryDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as its own DataListener, because commonBL is built with this activity as the listener. It
 * is also the click listener for the two date boxes.
 */
public class SpareReturnHistoryActivity extends BaseActivity implements DataListener, OnClickListener {
    private RelativeLayout llCollections;
    private LinearLayout llFollowUps;
    private LinearLayout llFromDate, llToDate;
    private TextView tvFromDate, tvToDate;
    private ListView lvSelNpcc;
    private TextView tvNodata;
    private Preferences p;
    private CommonBL commonBL;
    /**
     * Holds the last history list delivered to dataRetreived; the adapter built from it keeps a
     * reference to the same list.
     */
    private ArrayList<PurchaseReturnHistoryDO> arrSparesReceivedDOs;
    /**
     * Both calendars carry the time of day they were created with, as well as the picked date;
     * getBelowExpDate compares them.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Snapshot of each calendar taken when its picker opens, used to restore the calendar when a
     * picked date fails the range check.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * from selects the screen variant (1 walk-in, 2 workshop, 3 dealer, going by the titles set in
     * initialize); returnType is the matching id from the SpareSaleReturnTypes list, and stays 0
     * if no entry matches.
     */
    private int from = 0, returnType = 0;
    /**
     * Print options shown after a $200 PDF reply; rebuilt by loadPrintOptions each time GetPDF
     * starts.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Set from the Text field of a $200 GetPDF reply; both the save-PDF path and the
     * email-then-download path read it.
     */
    String download_file_url = "";
    String filename = "";
    /**
     * True only when both print options were submitted together; dataRetreived then downloads the
     * PDF after the email succeeds, and DownloadFile picks its success message from it.
     */
    private boolean printEmail = false;
    /**
     * ReturnId of the row whose print icon was tapped last; both GetPDF and getJsonRequest send
     * it.
     */
    int selectedReturnId = 0;

    @SuppressLint("InflateParams")
    @Override
    public void initialize() {
        // Hides the base header and menu and shows the arrow header with its title, so the screen
        // opens with a back arrow.
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturns));
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        // The follow-ups layout is reused for this screen; its llFollowUps part is hidden further
        // down and only the date boxes, no-data label and list are used.
        llCollections = (RelativeLayout) inflater.inflate(R.layout.activity_salesmanager_followups, null);
        llFollowUps = (LinearLayout) llCollections.findViewById(R.id.llFollowUps);
        llFromDate = (LinearLayout) llCollections.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llCollections.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llCollections.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llCollections.findViewById(R.id.tvToDate);
        tvNodata = (TextView) llCollections.findViewById(R.id.tvNodata);
        lvSelNpcc = (ListView) llCollections.findViewById(R.id.lvSelNpcc);
        p = new Preferences(this);
        commonBL = new CommonBL(this, this);

        // get a Calendar object with current time
        fromCalendar = Calendar.getInstance();
        // The default range is the last 30 days: the from-calendar is moved 30 days back and the
        // to-calendar stays at now.
        fromCalendar.add(Calendar.DATE, -30); // substract 30 days
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // get a Calendar object with current time
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The two date labels are filled while the locale is switched to English, and the user's
        // saved language (LANG_SEL_ID) is applied again right afterwards.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        changeLocale(loadData(StringUtils.getInt(p.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        llBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a From extra, from stays 0, no case below matches, and no history request is
        // made until a date is picked.
        if (getIntent().hasExtra("From")) {
            from = getIntent().getIntExtra("From", 0);
        }

        // Each case differs only in the title suffix and in the return type code it looks for: WKR
        // for 1, WSR for 2 and SDR for 3.
        switch (from) {
            case 1:
                tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturns) + "(Walk-In)");
                // The type list is read from TinyDB on a worker thread before the history request.
                // If several entries share the code, the last one's Id wins; for example an entry
                // with Code "wkr" and Id 5 gives returnType 5, because the match ignores case.
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TinyDB tinyDB = new TinyDB(SpareReturnHistoryActivity.this);
                        ArrayList<DistrictsDO> arrData = tinyDB.getDistrictsObject("SpareSaleReturnTypes");
                        if (arrData != null) {
                            for (int i = 0; i < arrData.size(); i++) {
                                if (arrData.get(i).Code.equalsIgnoreCase("WKR")) {
                                    returnType = arrData.get(i).Id;
                                }
                            }
                        }
                        // The request uses the trimmed label texts as the range, plus dealer,
                        // company and user ids from preferences, with 0 when one is missing. The
                        // loader is shown only when CommonBL reports true.
                        if (commonBL.getSpareReturnsHistory(returnType, tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), p.getIntFromPreference(Preferences.DEALER_ID, 0), p.getIntFromPreference(Preferences.COMPANY_ID, 0), p.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Getting spare returns...");
                        }
                    }
                });
                t1.start();
                break;
            case 2:
                tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturns) + "(Workshop)");
                Thread t2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TinyDB tinyDB = new TinyDB(SpareReturnHistoryActivity.this);
                        ArrayList<DistrictsDO> arrData = tinyDB.getDistrictsObject("SpareSaleReturnTypes");
                        if (arrData != null) {
                            for (int i = 0; i < arrData.size(); i++) {
                                if (arrData.get(i).Code.equalsIgnoreCase("WSR")) {
                                    returnType = arrData.get(i).Id;
                                }
                            }
                        }
                        if (commonBL.getSpareReturnsHistory(returnType, tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), p.getIntFromPreference(Preferences.DEALER_ID, 0), p.getIntFromPreference(Preferences.COMPANY_ID, 0), p.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Getting spare returns...");
                        }
                    }
                });
                t2.start();
                break;
            case 3:
                tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturns) + "(Dealer)");
                Thread t3 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TinyDB tinyDB = new TinyDB(SpareReturnHistoryActivity.this);
                        ArrayList<DistrictsDO> arrData = tinyDB.getDistrictsObject("SpareSaleReturnTypes");
                        if (arrData != null) {
                            for (int i = 0; i < arrData.size(); i++) {
                                if (arrData.get(i).Code.equalsIgnoreCase("SDR")) {
                                    returnType = arrData.get(i).Id;
                                }
                            }
                        }
                        if (commonBL.getSpareReturnsHistory(returnType, tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), p.getIntFromPreference(Preferences.DEALER_ID, 0), p.getIntFromPreference(Preferences.COMPANY_ID, 0), p.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Getting spare returns...");
                        }
                    }
                });
                t3.start();
                break;
        }


        // The inflated layout fills the base middle area and is added only after every view
        // reference above has been found.
        llFollowUps.setVisibility(View.GONE);
        llBaseMiddle.addView(llCollections, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SPARES_RETURNS_HISTORY:
                // On success with a null list, the list and no-data label keep whatever state they
                // had before; on error, the list is hidden and the server message fills the
                // no-data label.
                if (!response.isError) {
                    arrSparesReceivedDOs = (ArrayList<PurchaseReturnHistoryDO>) response.data;
                    if (arrSparesReceivedDOs != null) {
                        tvNodata.setVisibility(View.GONE);
                        lvSelNpcc.setVisibility(View.VISIBLE);
                        InvoicesAdapter adapter = new InvoicesAdapter(SpareReturnHistoryActivity.this, arrSparesReceivedDOs);
                        lvSelNpcc.setAdapter(adapter);
                    }
                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvSelNpcc.setVisibility(View.GONE);
                    String msg = (String) response.data;
                    tvNodata.setText(msg);
                }
                // The loader is hidden for both outcomes of the history request.
                hideloader();
                break;
            case WS_EMAIL_SPARE_RETURN_INVOICE_PDF:
                if (!response.isError) {
                    // printEmail means the user asked for both email and PDF, so once the email is
                    // sent the PDF is downloaded too. The loader stays up here; DownloadFile shows
                    // it again and hides it when the download ends.
                    if (printEmail) {
                        // The file name is the last path segment of the URL; for example
                        // ".../pdf/RET12.pdf" gives "RET12.pdf".
                        String[] bits = download_file_url.split("/");
                        filename = bits[bits.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(SpareReturnHistoryActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Spare Return Invoice sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // The current from-date is saved before the picker opens so that a rejected
                    // pick can restore it.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatePicker = new DatePickerDialog(SpareReturnHistoryActivity.this, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            // The calendar is updated before the range check so that
                            // getBelowExpDate compares the newly picked date. If the check fails,
                            // the calendar is put back to the date it held when the picker opened,
                            // and the label keeps its old text.
                            fromCalendar.set(Calendar.YEAR, selectedyear);
                            fromCalendar.set(Calendar.MONTH, selectedmonth);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedday);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getBelowExpDate()) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                // The worker thread only posts back to the UI thread, so the
                                // history request itself starts on the UI thread.
                                Thread t2 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SpareReturnHistoryActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(commonBL.getSpareReturnsHistory(returnType, tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), p.getIntFromPreference(Preferences.DEALER_ID, 0), p.getIntFromPreference(Preferences.COMPANY_ID, 0), p.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader("Getting spare returns...");
                                                }
                                            }
                                        });
                                    }
                                });
                                t2.start();

                            } else {
                                // Only the calendar is restored here; the label was never changed
                                // for a rejected pick.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(SpareReturnHistoryActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the picker, whether after a pick or a cancel, applies the
                            // saved language again.
                            changeLocale(loadData(StringUtils.getInt(p.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {
                    // The to-date is saved the same way as the from-date so a rejected pick can be
                    // undone.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatePicker = new DatePickerDialog(SpareReturnHistoryActivity.this, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            toCalender.set(Calendar.YEAR, selectedyear);
                            toCalender.set(Calendar.MONTH, selectedmonth);
                            toCalender.set(Calendar.DAY_OF_MONTH, selectedday);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // The same range check serves both pickers, so a to-date earlier than
                            // the current from-date is refused with the same text_below_from_date
                            // message.
                            if (getBelowExpDate()) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                Thread t2 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SpareReturnHistoryActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ((commonBL.getSpareReturnsHistory(returnType, tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), p.getIntFromPreference(Preferences.DEALER_ID, 0), p.getIntFromPreference(Preferences.COMPANY_ID, 0), p.getIntFromPreference(Preferences.USER_ID, 0)))) {
                                                    showloader("Getting spare returns...");
                                                }
                                            }
                                        });
                                    }
                                });
                                t2.start();

                            } else {
                                // When a to-date is rejected, toCalender and the label go back to
                                // the previous to-date.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                showCustomDialog(SpareReturnHistoryActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, toYear, toMonth, toDay);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(p.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true when the to-date is on or after the from-date. The first clause compares only
     * day, month and year (the Date getters give year minus 1900 and a 0-based month), so the same
     * calendar day passes even when the two time-of-day parts would make toDate.before(fromDate)
     * true. Any later to-date passes through the second clause.
     */
    public boolean getBelowExpDate() {
        Date fromDate = fromCalendar.getTime(), toDate = toCalender
                .getTime();
        if ((fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth() && fromDate.getYear() == toDate.getYear()) || !toDate.before(fromDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds PurchaseReturnHistoryDO rows to spare_return_cell views; it reads the activity's from,
     * returnType and inflater fields and launches the detail screen and GetPDF from its rows.
     */
    class InvoicesAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<PurchaseReturnHistoryDO> arrPurchaseReturnHistoryDOs;
        /**
         * One holder field is shared across getView calls; it is reassigned at the start of each
         * call, before any use, so it always points at the row being bound.
         */
        private ViewHolder holder;

        public InvoicesAdapter(Context mContext, ArrayList<PurchaseReturnHistoryDO> arrPurchaseReturnHistoryDOs) {
            this.arrPurchaseReturnHistoryDOs = arrPurchaseReturnHistoryDOs;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list passed to the constructor would make this throw; dataRetreived only
            // builds the adapter for a non-null list.
            return arrPurchaseReturnHistoryDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrPurchaseReturnHistoryDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets its child views looked up once and stored in a ViewHolder tag;
            // recycled views reuse the tag instead of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spare_return_cell, parent, false);
                holder = new ViewHolder();
                holder.tvSupplierName = (TextView) convertView.findViewById(R.id.tvSupplierName);
                holder.tvInvoiceNumber = (TextView) convertView.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
                holder.tvGRNno = (TextView) convertView.findViewById(R.id.tvGRNno);
                holder.tvGRNDate = (TextView) convertView.findViewById(R.id.tvGRNDate);
                holder.tvReturnNo = (TextView) convertView.findViewById(R.id.tvReturnNo);
                holder.tvReturnDate = (TextView) convertView.findViewById(R.id.tvReturnDate);
                holder.llReturnData = (LinearLayout) convertView.findViewById(R.id.llReturnData);
                holder.llGrnData = (LinearLayout) convertView.findViewById(R.id.llGrnData);
                holder.llJobCardData = (LinearLayout) convertView.findViewById(R.id.llJobcardData);
                holder.tvJobCardNo = (TextView) convertView.findViewById(R.id.tvJobCardNo);
                holder.tvJobCardDate = (TextView) convertView.findViewById(R.id.tvJobCardDate);
                holder.llLocation = (LinearLayout) convertView.findViewById(R.id.llLocation);
                holder.tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
                holder.imgPrint = (ImageView) convertView.findViewById(R.id.imgPrint);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so that the two click listeners below act on the item bound to this position,
            // even after the view is later recycled for another row.
            final PurchaseReturnHistoryDO sparesReceivedDO = arrPurchaseReturnHistoryDOs.get(position);

            if (sparesReceivedDO != null) {
                holder.llLocation.setVisibility(View.VISIBLE);
                holder.llGrnData.setVisibility(View.GONE);
                holder.llReturnData.setVisibility(View.VISIBLE);
                holder.tvSupplierName.setText(sparesReceivedDO.CustomerName);
                if (from == 2) {
                    holder.tvSupplierName.setText(sparesReceivedDO.CustomerName);
                }
                holder.tvSupplierName.setVisibility(View.VISIBLE);
                // The name line shows Supplier if it is non-empty, else CustomerName, else it is
                // hidden. This runs after the earlier setText calls and overrides them. Each of
                // these fields must be non-null, since equalsIgnoreCase is called on them.
                if (!sparesReceivedDO.Supplier.equalsIgnoreCase("")) {
                    holder.tvSupplierName.setText(sparesReceivedDO.Supplier);
                } else if (!sparesReceivedDO.CustomerName.equalsIgnoreCase("")) {
                    holder.tvSupplierName.setText(sparesReceivedDO.CustomerName);
                } else {
                    holder.tvSupplierName.setVisibility(View.GONE);
                }
                // The location row is hidden first and shown only if village or city is non-empty.
                // For village "A" and city "B" it reads "A, B"; with only one of them it shows
                // that one.
                holder.llLocation.setVisibility(View.GONE);
                if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.llLocation.setVisibility(View.VISIBLE);
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage + ", " + sparesReceivedDO.CustomerCity);
                } else if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.llLocation.setVisibility(View.VISIBLE);
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
                } else if (sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.llLocation.setVisibility(View.VISIBLE);
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerCity);
                }
                holder.tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
                holder.tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);
                holder.tvReturnNo.setText(sparesReceivedDO.ReturnNo);
                holder.tvReturnDate.setText(sparesReceivedDO.ReturnDate);

                // This second pass repeats the text choice and adds "NA" when both are empty, but
                // in that case the location row stays hidden from the block above.
                if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage + ", " + sparesReceivedDO.CustomerCity);
                } else if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
                } else if (sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerCity);
                } else if (sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText("NA");
                }

                // Job card number and date are shown only for the workshop variant.
                if (from == 2) {
                    holder.llJobCardData.setVisibility(View.VISIBLE);
                    holder.tvJobCardNo.setText(sparesReceivedDO.JobcardNo);
                    holder.tvJobCardDate.setText(sparesReceivedDO.JobcardDate);
                }

            }

            // Opens the detail screen with the row object, TYPE 0, the current returnType and a
            // title whose suffix depends on from. For a from value outside 1 to 3, no Title extra
            // is added.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpareReturnHistoryActivity.this, PurchaseReturnHistory_DetailsActivity.class);
                    intent.putExtra("Object", sparesReceivedDO);
                    intent.putExtra("TYPE", 0);
                    intent.putExtra("RETURN_TYPE", returnType);
                    switch (from) {
                        case 1:
                            intent.putExtra("Title", getResources().getString(R.string.text_customerbranch) + "(Walk-In)");
                            break;
                        case 2:
                            intent.putExtra("Title", getResources().getString(R.string.text_customerbranch) + "(Workshop)");
                            break;
                        case 3:
                            intent.putExtra("Title", getResources().getString(R.string.text_customerbranch) + "(Dealer)");
                            break;
                    }
                    startActivity(intent);
                }
            });

            holder.imgPrint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped row's id for GetPDF and for the later email request.
                    // Integer.parseInt throws NumberFormatException if ReturnId is not a plain
                    // integer.
                    selectedReturnId = Integer.parseInt(sparesReceivedDO.ReturnId);
                    if (NetworkUtility.isNetworkConnectionAvailable(SpareReturnHistoryActivity.this)) {
                        // From Honeycomb on, GetPDF runs on the thread-pool executor, so it does
                        // not wait behind other AsyncTasks on the default serial executor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        } else {
                            new GetPDF().execute(new Void[0]);
                        }
                    } else {
                        showNoInternetDialog();
                    }
                }
            });
            return convertView;
        }

        /**
         * vSupplier, tvGRNno and tvGRNDate are declared here; the GRN views are looked up but
         * never filled, since llGrnData is hidden for every row.
         */
        public class ViewHolder {
            TextView tvSupplierName, tvInvoiceNumber, tvInvoiceDate, tvGRNno, tvGRNDate, tvReturnNo, tvReturnDate;
            TextView tvJobCardNo, tvJobCardDate, tvLeadLocation;
            LinearLayout llLocation, llGrnData, llReturnData, llJobCardData;
            ImageView imgPrint;
            View vSupplier;
        }

    }

    /**
     * Builds the two print options in a fixed order: index 0 is send email and index 1 is save
     * PDF. The submit handler in showJobCardInvoicePrintDialog reads them by these indexes.
     * Clearing first keeps repeated GetPDF runs from piling up entries.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO do1 = new DistrictsDO();
        do1.Id = 1;
        do1.Code = "1";
        do1.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(do1);

        DistrictsDO do2 = new DistrictsDO();
        do2.Id = 2;
        do2.Code = "2";
        do2.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(do2);
    }

    /**
     * Shows a non-cancelable list of print options the user can toggle, with a Submit button that
     * acts on the toggled set. arrPrintsDO must hold at least two entries, because Submit reads
     * indexes 0 and 1. POTitle and POHeader are not used; the title comes from
     * text_selectprintoptions.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, String POTitle,
                                              String POHeader) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back press and outside taps do not close this dialog; only llClose or a valid Submit
        // does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter mAdapter = new DistrictsAdapter(SpareReturnHistoryActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(mAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its isSelect flag, and notifyDataSetChanged redraws the list
                // so the adapter can show the new state.
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                mAdapter.notifyDataSetChanged();
            }

        });
        tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // printEmail is reset on every submit so a previous choice cannot carry over into
                // dataRetreived or DownloadFile.
                printEmail = false;
                // With both options selected, only the email request starts here; the download
                // starts from dataRetreived once the email reply succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if ((commonBL.sendSpareReturnEmail(getJsonRequest()))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if ((commonBL.sendSpareReturnEmail(getJsonRequest()))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save-only goes straight to the download, using the URL stored by the last
                    // $200 GetPDF reply.
                    String[] bits = download_file_url.split("/");
                    filename = bits[bits.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(SpareReturnHistoryActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // With nothing selected, an alert is shown and the options dialog stays open.
                    showCustomDialog(SpareReturnHistoryActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the email request body from selectedReturnId, returnType and the dealer, company,
     * user and branch ids in preferences, each defaulting to 0. BRANCH_ID is read by a literal key
     * rather than a Preferences constant. If building the JSON throws, the result is "".
     */
    private String getJsonRequest() {
        String data = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put(JsonTags.ReturnId.name(), selectedReturnId);
            obj.put(JsonTags.ReturnTypeId.name(), returnType);
            obj.put(JsonTags.DealerId.name(), p.getIntFromPreference(Preferences.DEALER_ID, 0));
            obj.put(JsonTags.CompanyId.name(), p.getIntFromPreference(Preferences.COMPANY_ID, 0));
            obj.put(JsonTags.UserId.name(), p.getIntFromPreference(Preferences.USER_ID, 0));
            obj.put(JsonTags.BranchId.name(), p.getIntFromPreference("BRANCH_ID", 0));

            data = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Fetches the PDF location for selectedReturnId. onPreExecute runs on the UI thread,
     * doInBackground makes the HTTP call off it, and onPostExecute reads the reply that was stored
     * in response.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        private String response;
        /**
         * type and claimNum are declared but never read by this task.
         */
        private int type = 1;
        private String claimNum = "";

        protected GetPDF() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Spare Return PDF...");
            // The print options are rebuilt before the request, so they are ready if a $200 reply
            // opens the options dialog.
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... v) {

            JSONObject obj = new JSONObject();
            try {
                obj.put(JsonTags.ReturnId.name(), selectedReturnId);
                obj.put(JsonTags.ReturnTypeId.name(), returnType);
                obj.put("DealerId", p.getIntFromPreference(Preferences.DEALER_ID, 0));
                obj.put("CompanyId", p.getIntFromPreference(Preferences.COMPANY_ID, 0));
                obj.put("UserId", p.getIntFromPreference(Preferences.USER_ID, 0));
                obj.put("BranchId", p.getIntFromPreference("BRANCH_ID", 0));

                response = obj.toString().replace("\"", "");
                // The string actually sent is the JSON text with every backslash removed. The
                // request and reply are logged around the call, and getJsonRegisterResponse's
                // result replaces response.
                response = obj.toString().replace("\\", "");
                LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(SpareReturnHistoryActivity.this, ServiceMethods.WS_SPARE_RETURN_INVOICE_PDF));
                LogUtils.errorLog("Request", response);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(SpareReturnHistoryActivity.this, ServiceMethods.WS_SPARE_RETURN_INVOICE_PDF), response);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The loader is hidden before the reply is checked, so every branch below starts with
            // it closed.
            hideloader();
            try {
                // A null reply, or the string "0", is treated as no response; anything else must
                // parse as a JSON object with a Type field, or the catch shows "Error Occurred!".
                if ((response != null) && !"0".equals(response)) {
                    JSONObject mainObj = new JSONObject(response);


                    // Only the start of Type is checked. A Type matching none of $200, $100 or
                    // $300 leaves the screen without any dialog.
                    if (mainObj.getString("Type").startsWith("$200")) {
                        download_file_url = mainObj.getString("Text");
                        // $200 carries the PDF URL in Text; $100 and $300 carry a message after '-'
                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "", "");
                        }
                    } else if (mainObj.getString("Type").startsWith("$100")) {
                        response = mainObj.getString("Type");
                        // The message is everything after the first '-'; for example "$100-No
                        // record" gives "No record". If there is no '-', indexOf returns -1, so
                        // substring(0) keeps the whole Type.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SpareReturnHistoryActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (mainObj.getString("Type").startsWith("$300")) {
                        response = mainObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SpareReturnHistoryActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }

                } else {
                    showCustomDialog(SpareReturnHistoryActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(SpareReturnHistoryActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Saves the PDF at the given URL under <app files dir>/Swaraj/PDFs/<name>. Afterwards it shows
     * a success dialog whose OK button finishes the activity.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        /**
         * Kept in a field so that onPostExecute can rebuild the same file path that doInBackground
         * wrote to.
         */
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Parameters are positional: index 0 is the URL and index 1 the file name, as passed
            // by both callers.
            final String fileUrl = strings[0];
            fileName = strings[1];

            String directoryPath = FileUtils.getFileDirectoryPath(SpareReturnHistoryActivity.this);

            File directory = new File(directoryPath, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders and does nothing if the folder already
            // exists; createNewFile makes an empty file when none exists yet.
            directory.mkdirs();
            final File file = new File(directory, fileName);

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // downloadFile runs on its own thread, and doInBackground waits for it, so
            // onPostExecute, the loader hiding and the success dialog mark the end of the download.
            Thread t2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, file);
                }
            });
            t2.start();
            try {
                t2.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // This path is built with string concatenation, so it matches the doInBackground file
            // only if getFileDirectoryPath returns the same base both times.
            File directory1 = new File(FileUtils.getFileDirectoryPath(SpareReturnHistoryActivity.this) + "/Swaraj/PDFs/" + fileName);
            Uri uri = Uri.fromFile(directory1);
            if (uri != null) {
                if (uri != null) {
                    // The message differs by printEmail: after the email-and-save path it reports
                    // the email, otherwise that the PDF was saved.
                    if (printEmail) {
                        showCustomSuccessDialog(SpareReturnHistoryActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SPARE_RETUTN_EMAIL), getResources().getString(R.string.text_Ok), "", "", uri);
                    } else {
                        showCustomSuccessDialog(SpareReturnHistoryActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "", uri);
                    }
                }
            }
        }

        /**
         * A local version of the base custom dialog. Its OK button closes the dialog and also
         * finishes the activity. The uri and from parameters are not used in its body.
         */
        private void showCustomSuccessDialog(Context context, String title, String message, String ok, String
                nagative, String from, final Uri uri) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // The dialog cannot be cancelled by back press or an outside tap, so OK is the only
            // way out, and it closes the screen.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            tvTitle.setText(title);
            tvDesc.setText(message);
            if (!ok.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(ok);
            } else {
                tvOk.setVisibility(View.GONE);
            }
            if (!nagative.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(nagative);
            } else {
                tvCancel.setVisibility(View.GONE);
            }

            tvOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // The cancel button ends up hidden whatever nagative holds, because this line runs
            // after the visibility chosen above.
            tvCancel.setVisibility(View.GONE);
            dialog.show();
        }

    }
}
