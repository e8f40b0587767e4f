/*
 * Shows a dealer's purchase return history for a date range and lets the user narrow the range
 * with two date pickers. The screen starts with the last thirty days, then passes the range and
 * the stored dealer, company and user ids to CommonBL.getPurchaseReturns. The result arrives later
 * through dataRetreived, which fills the list or shows the error text. Both pickers write into the
 * shared fromCalendar and toCalender. Each pick is checked with getBelowExpDate before the query
 * runs again. Tapping a row opens a details screen with that row's record.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.PurchaseReturnHistoryDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PurchaseReturnsHistoryActivity extends BaseActivity  implements DataListener, View.OnClickListener{
    /**
     * Root view inflated from the follow-ups layout and reused here. It is added to llBaseMiddle
     * only at the end of initialize, after every child lookup and listener is set up.
     */
    private RelativeLayout llCollections;
    private LinearLayout llFollowUps,llToDate,llFromDate;
    private TextView tvFromDate,tvToDate,tvNodata;
    /**
     * These two calendars hold the current range. Both pickers start from them and update them,
     * and getBelowExpDate compares them.
     */
    private Calendar fromCalendar,toCalender;
    private ListView lvSelNpcc;
    /**
     * Date parts used to open each picker on the calendar's current day. They are read again from
     * the calendars just before each dialog opens, so they only matter while a dialog is being
     * built.
     */
    private int fromYear, fromMonth, fromDay,toYear, toMonth, toDay;
    private Preferences preferences;
    private CommonBL commonBL;
    /**
     * Last successful result. It is replaced only when a non-null list arrives.
     */
    private ArrayList<PurchaseReturnHistoryDO> arrSparesReceivedDOs;

    @Override
    public void initialize() {
        // Hides the base screen's standard header, floating menu, notifications and drawer,
        // leaving only the arrow header with a back action and this screen's title.
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_purchasereturns));
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llCollections = (RelativeLayout) inflater.inflate(R.layout.activity_salesmanager_followups,null);
        llFollowUps = (LinearLayout) llCollections.findViewById(R.id.llFollowUps);
        llFromDate = (LinearLayout) llCollections.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llCollections.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llCollections.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llCollections.findViewById(R.id.tvToDate);
        tvNodata = (TextView) llCollections.findViewById(R.id.tvNodata);
        lvSelNpcc = (ListView)llCollections.findViewById(R.id.lvSelNpcc);
        preferences = new Preferences(this);
        commonBL = new CommonBL(this, this);

        // The default range is thirty days ago through today. The calendars and the text views are
        // set separately, so the labels come from CalendarUtils, not from these calendars.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE,-30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // English is set while the initial date labels are formatted, then the language saved in
        // preferences is restored. A missing preference is parsed from an empty string by
        // StringUtils.getInt.
        changeLocale("en");

        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The follow-ups part of the shared layout does not apply to this screen.
        llFollowUps.setVisibility(View.GONE);

        // The request uses the label texts, not the calendars, and falls back to id 0 for any
        // missing preference. The loader is shown only when getPurchaseReturns returns true; its
        // result is handled in dataRetreived.
        if(commonBL.getPurchaseReturns(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            showloader("Getting purchase returns...");

        llBaseMiddle.addView(llCollections, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    @Override
    public void dataRetreived(Response response) {
        // Only the purchase returns history response is handled, and any other method is ignored.
        // hideloader runs in both the success and error branches, so the loader from any of the
        // three request sites is dismissed.
        switch (response.method){

            case WS_PURCHASE_RETURNS_HISTORY:
                if (!response.isError){

                    // On success, data is cast to a list of PurchaseReturnHistoryDO. If it is
                    // null, the views and the earlier adapter stay as they were.
                    arrSparesReceivedDOs= (ArrayList<PurchaseReturnHistoryDO>) response.data;

                    if (arrSparesReceivedDOs!=null){
                        tvNodata.setVisibility(View.GONE);
                        lvSelNpcc.setVisibility(View.VISIBLE);

                        // A new adapter is built for every response instead of updating the old
                        // one, so the list always reflects the latest range.
                        InvoicesAdapter invoicesAdapter=new InvoicesAdapter(PurchaseReturnsHistoryActivity.this, arrSparesReceivedDOs);
                        lvSelNpcc.setAdapter(invoicesAdapter);
                    }


                }else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvSelNpcc.setVisibility(View.GONE);
                    // On error, data is expected to be the message String, which replaces the
                    // no-data text.
                    String strMsg = (String) response.data;
                    tvNodata.setText(strMsg);
                }
                hideloader();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llFromDate: {
                try {
                    // The dialog opens on the current from date, so a second pick starts where the
                    // last one ended.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(PurchaseReturnsHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, final int year,
                                              final int monthOfYear, final int dayOfMonth) {
                            // The pick is written into fromCalendar before validation because
                            // getBelowExpDate reads both calendars.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // An accepted pick updates the label in dd-MM-yyyy and queries again
                            // with the new range. A rejected pick leaves the label unchanged and
                            // shows an alert.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));

                                // The worker thread only posts a Runnable back with runOnUiThread,
                                // so the label reads, the request call and showloader all happen
                                // on the main thread.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (commonBL.getPurchaseReturns(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                                    showloader("Getting purchase returns...");
                                            }
                                        });

                                    }
                                });
                                thread.start();
                            } else {
                                showCustomDialog(PurchaseReturnsHistoryActivity.this, getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.llToDate: {
                try {
                    // This mirrors the from-date flow, seeding the dialog from toCalender.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(PurchaseReturnsHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, final int year,
                                              final int monthOfYear, final int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // On rejection, the to label is reset to today's date text before the
                            // alert is shown.
                            if (getBelowExpDate()) {
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (commonBL.getPurchaseReturns(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                                    showloader("Getting purchase returns...");
                                            }
                                        });

                                    }
                                });
                                thread.start();
                            } else {
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                showCustomDialog(PurchaseReturnsHistoryActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Returns true when the to date is not earlier than the from date. The first check compares
     * only calendar day, month and year, so a same-day range passes even when the to time of day
     * is earlier. For example, with from at 10:00 and to at 09:00 on the same day, before() alone
     * would reject the range, but the day comparison accepts it. getYear counts years from 1900 on
     * both sides, so the equality still holds.
     */
    public boolean getBelowExpDate() {
        Date fromdate = fromCalendar.getTime();
        Date todate = toCalender.getTime();
        if (fromdate.getDate() == todate.getDate() && fromdate.getMonth() == todate.getMonth() && fromdate.getYear() == todate.getYear()){
            return true;
        }else if (!todate.before(fromdate)){
            return true;
        }
        return false;
    }

    /**
     * List adapter over the fetched records. It holds the list it is given, and dataRetreived
     * builds it only with a non-null list.
     */
    class InvoicesAdapter extends BaseAdapter {
        private ArrayList<PurchaseReturnHistoryDO> arrReturnHistoryDOs;
        private Context mContext;

        public InvoicesAdapter(Context context, ArrayList<PurchaseReturnHistoryDO> returnHistoryDOs) {
            arrReturnHistoryDOs = returnHistoryDOs;
            mContext = context;
        }

        @Override
        public int getCount() {
            return arrReturnHistoryDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrReturnHistoryDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply row positions, because the records carry no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows follow the ViewHolder pattern: the view lookups run once per inflated row and
            // are kept in the tag for recycled rows.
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
                holder.llInvoiceData = (LinearLayout) convertView.findViewById(R.id.llInvoiceData);
                holder.imgPrint = (ImageView) convertView.findViewById(R.id.imgPrint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PurchaseReturnHistoryDO sparesReceivedDO = arrReturnHistoryDOs.get(position);

            // A null entry keeps whatever text the recycled row last showed.
            if (sparesReceivedDO != null) {

                holder.llReturnData.setVisibility(View.VISIBLE);
                holder.tvSupplierName.setText(sparesReceivedDO.Supplier);
                holder.tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
                holder.tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);
                holder.tvGRNno.setText(sparesReceivedDO.GRNNo);
                holder.tvGRNDate.setText(sparesReceivedDO.GRNDate);
                holder.tvReturnNo.setText(sparesReceivedDO.ReturnNo);
                holder.tvReturnDate.setText(sparesReceivedDO.ReturnDate);
                // The invoice block is hidden first and shown again only when InvoiceNo is
                // non-empty. Without the reset, a recycled row would keep the previous record's
                // visibility.
                holder.llInvoiceData.setVisibility(View.GONE);
                if (!sparesReceivedDO.InvoiceNo.equalsIgnoreCase(""))
                    holder.llInvoiceData.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row opens the record it shows
            // now rather than the first one bound to it. The record goes into the intent as an
            // extra, which requires PurchaseReturnHistoryDO to be Serializable or Parcelable. It
            // is sent with a title string and TYPE set to 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PurchaseReturnsHistoryActivity.this, PurchaseReturnHistory_DetailsActivity.class);
                    intent.putExtra("Object", sparesReceivedDO);
                    intent.putExtra("Title", getResources().getString(R.string.text_dealercompany));
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches one row's child views between getView calls.
         */
        public class ViewHolder {
            TextView tvSupplierName, tvInvoiceNumber, tvInvoiceDate, tvGRNno, tvGRNDate, tvReturnDate, tvReturnNo;
            LinearLayout llReturnData, llInvoiceData;
            ImageView imgPrint;
            View vSupplier;
        }
    }
}
