/*
 * Shows a list of closed sale invoices for a from/to date range, which starts at the last 30 days,
 * and lets the user narrow it with a search box and print or email related documents. The list is
 * fetched through CommonBL, and the reply arrives in dataRetreived, which fills the RecyclerView
 * through setAdapter. Printing runs in a chain: showPossiblePrintsDialog picks a document kind,
 * getRequiredPDF starts GetRequiredPDF to ask the server for a PDF link, and on success
 * showPrintDialog offers Send Email, Save PDF or both. Choosing both makes the email reply in
 * dataRetreived start DownloadFile. The fields download_file_url, filename and printEmail carry
 * state between these asynchronous steps, so each step depends on the one before it having set
 * them.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ClosedSaleInvoicesAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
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

public class ClosedSaleInvoicesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the screen's content, inflated in initialize and added to llBaseMiddle once all of
     * its child views are wired.
     */
    private RelativeLayout llClosedInvoices;
    private RecyclerView rvInvoices;

    private CommonBL commonBL;
    /**
     * Replaced by the server's list on each successful fetch, so it never holds rows from two date
     * ranges at once.
     */
    private ArrayList<LeadsDO> arrClosedInvoices;
    /**
     * Stays null until the first non-empty fetch, so the search watcher skips filtering until
     * then.
     */
    private ClosedSaleInvoicesAdapter adapter;

    private LinearLayout llFromDate, llToDate;
    private TextView tvFromDate, tvToDate, tvNodata, txtStatusHeader;

    /**
     * Hold the currently chosen range. The pickers open on these values and write the new pick
     * into them before it is validated.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Snapshots of the calendars taken when a picker opens, so a rejected pick can put the
     * calendar back to its previous date.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    private EditText edtSearch;
    private ImageView imgCross;

    /**
     * Holds the print option picked in showPossiblePrintsDialog; the option rows set 1 to 4, 6 and
     * 7. It is reset when the dialog opens, and 0 means nothing has been picked yet.
     */
    private int possibleType = 0;
    /**
     * download_file_url is set from a successful GetRequiredPDF reply and read later when saving
     * or emailing. filename is its last path segment, shared between starting a DownloadFile and
     * that task's onPostExecute.
     */
    private String download_file_url = "", filename;
    /**
     * Set true only when both Send Email and Save PDF are chosen. The email success handlers in
     * dataRetreived read it to decide whether to download the PDF, then set it back to false.
     */
    private boolean printEmail = false;
    /**
     * Two option rows rebuilt by loadPrintOptions. Position 0 is Send Email and position 1 is Save
     * PDF, and showPrintDialog reads them by those positions.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();


    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        llFloatingMenu.setVisibility(View.GONE);

        // Starts empty so setAdapter and the count header have a non-null list before the first
        // reply arrives.
        arrClosedInvoices = new ArrayList<>();
        setDrawerEnabled(false);

        llClosedInvoices = (RelativeLayout) inflater.inflate(R.layout.activity_closed_invoices_listing, null);
        rvInvoices = llClosedInvoices.findViewById(R.id.rvInvoices);
        llFromDate = llClosedInvoices.findViewById(R.id.llFromDate);
        llToDate = llClosedInvoices.findViewById(R.id.llToDate);
        tvFromDate = llClosedInvoices.findViewById(R.id.tvFromDate);
        tvToDate = llClosedInvoices.findViewById(R.id.tvToDate);
        tvNodata = llClosedInvoices.findViewById(R.id.tvNodata);
        txtStatusHeader = llClosedInvoices.findViewById(R.id.txtStatusHeader);
        edtSearch = llClosedInvoices.findViewById(R.id.edtSearch);
        imgCross = llClosedInvoices.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(this);

        commonBL = new CommonBL(this, this);

        // The from-date defaults to 30 days before now and the to-date to now, each keeping the
        // current time of day, which getBelowExpDate also compares.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The default labels are later parsed by CalendarUtils.getFormatedDatefromDate, and the
        // pickers format them with Locale.US. So the defaults are also produced under English, and
        // then the language saved under LANG_SEL_ID is restored through loadData.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));


        // The list is vertical, with a 20 spacing decoration between rows, and nested scrolling is
        // turned off.
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
        rvInvoices.setLayoutManager(linearlayoutManager);
        rvInvoices.setItemAnimator(new DefaultItemAnimator());
        rvInvoices.addItemDecoration(new VerticalSpaceItemDecoration(20));
        rvInvoices.setNestedScrollingEnabled(false);

        edtSearch.addTextChangedListener(new TextWatcher() {

            // Each change re-runs the adapter's filter with the whole current text. Clearing the
            // box passes an empty string.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if (adapter != null)
                    adapter.getFilter().filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        // The first fetch starts before the content view is attached. Its reply is handled later
        // in dataRetreived, so the order of these two lines does not matter for the result.
        getGeneratedInvoices();
        llBaseMiddle.addView(llClosedInvoices);
    }

    /**
     * The query dates come from the two labels, not from the calendars, so a label must hold a
     * valid date before a fetch. The dealer, company and user ids fall back to 0 when missing from
     * preferences. The loader is shown only when getClosedSaleInvoices reports that the request
     * started, and hideloader runs in dataRetreived.
     */
    private void getGeneratedInvoices() {
        if (commonBL.getClosedSaleInvoices(CalendarUtils.getFormatedDatefromDate(tvFromDate.getText().toString()), CalendarUtils.getFormatedDatefromDate(tvToDate.getText().toString()), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader(getString(R.string.LOADER_MSG_INVOICE_DATA));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // Snapshot taken before the picker opens so that onDateSet can roll back. The
                    // picker also opens on this date.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(ClosedSaleInvoicesActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Locale.US keeps the label digits and layout in the dd-MM-yyyy form
                            // expected when parsing for the fetch, whatever language the app uses.
                            SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getBelowExpDate()) {
                                tvFromDate.setText(date.format(fromCalendar.getTime()));
                                getGeneratedInvoices();
                            } else {
                                // Only the calendar needs restoring here, because the label is
                                // written only on a valid pick and still shows the old from-date.
                                // No refetch runs.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(ClosedSaleInvoicesActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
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
                    // Same snapshot-and-rollback scheme as the from-date: the previous to-date is
                    // kept so a pick earlier than the from-date can be undone.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(ClosedSaleInvoicesActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // A valid to-date refetches at once. A rejected one puts the calendar
                            // and the label back to the previous to-date but does not refetch.
                            if (getBelowExpDate()) {
                                tvToDate.setText(date.format(toCalender.getTime()));
                                getGeneratedInvoices();
                            } else {
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(date.format(toCalender.getTime()));
                                showCustomDialog(ClosedSaleInvoicesActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    dialog.setTitle("");
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgCross:
                clearText();
                break;
        }


    }


    /**
     * Returns true when the to-date is on or after the from-date. The check compares full
     * timestamps, so the time of day each calendar was created with also counts. The first clause
     * uses Date.getDate(), which is the day of the month, together with the month and year.
     */
    public boolean getBelowExpDate() {
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();

        // Example: from 10 March 15:00 and to 10 March 09:00. toDate.before(fromDate) is true, but
        // the same-day clause matches, so the result is true. A to-date of 9 March at any time
        // gives false.
        if ((fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth() && fromDate.getYear() == toDate.getYear()) || !toDate.before(fromDate))
            return true;
        else
            return false;
    }


    /**
     * The id arguments are the documents tied to one invoice row. invoiceType decides which option
     * rows are visible, and the picked row decides which id is sent to getRequiredPDF.
     */
    public void showPossiblePrintsDialog(final String saleOrderId, final String allotmentId, final String deliveryId, final String invoiceId, final String transferId, final String stockInvoiceId, final int invoiceType) {
        // Without this reset, a choice left over from an earlier dialog would be printed if the
        // user pressed Print without picking a row.
        possibleType = 0;

        final Dialog dialog = new Dialog(ClosedSaleInvoicesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.print_options);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // The dialog closes only through Print or Cancel, not by back press or an outside touch.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llSalesTerm = dialog.findViewById(R.id.llSalesTerm);
        final LinearLayout llAllotment = dialog.findViewById(R.id.llAllotment);
        final LinearLayout llDeliveryChallan = dialog.findViewById(R.id.llDeliveryChallan);
        final LinearLayout llInvoice = dialog.findViewById(R.id.llInvoice);

        final LinearLayout llStockTransfer = dialog.findViewById(R.id.llStockTransfer);
        final LinearLayout llStockTransferInvoice = dialog.findViewById(R.id.llStockTransferInvoice);

        final ImageView ivSalesTerm = dialog.findViewById(R.id.ivSalesTerm);
        final ImageView ivAllotment = dialog.findViewById(R.id.ivAllotment);
        final ImageView ivDeliveryChallan = dialog.findViewById(R.id.ivDeliveryChallan);
        final ImageView ivInvoice = dialog.findViewById(R.id.ivInvoice);

        final ImageView ivStockTransfer = dialog.findViewById(R.id.ivStockTransfer);
        final ImageView ivStockTransferInvoice = dialog.findViewById(R.id.ivStockTransferInvoice);

        TextView tvPrint = dialog.findViewById(R.id.tvPrint);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        // The invoice row is visible by default. Type 4 hides only that row. Types 6 and 7 swap
        // all four sale rows for the two stock transfer rows, so invoiceType 6 shows just Stock
        // Transfer and Stock Transfer Invoice.
        llInvoice.setVisibility(View.VISIBLE);

        if (invoiceType == 4) {
            llInvoice.setVisibility(View.GONE);
        }
        if (invoiceType == 6 || invoiceType == 7) {
            llSalesTerm.setVisibility(View.GONE);
            llAllotment.setVisibility(View.GONE);
            llDeliveryChallan.setVisibility(View.GONE);
            llInvoice.setVisibility(View.GONE);
            llStockTransfer.setVisibility(View.VISIBLE);
            llStockTransferInvoice.setVisibility(View.VISIBLE);
        }


        // The four sale rows act as one single-choice group: each click checks its own icon,
        // unchecks the other three and records its number in possibleType.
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

        // The two stock transfer rows form their own single-choice pair. They only touch their own
        // two icons, since the sale rows are hidden whenever these are shown.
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
                // possibleType picks which id is sent. At 0 no case matches, so no request starts,
                // but the dialog below is still dismissed.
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
                        getRequiredPDF(transferId, possibleType);
                        break;
                    case 7:
                        // Both stock ids are packed into one comma-joined string, for example "12"
                        // and "34" become "12,34". GetRequiredPDF and showPrintDialog split it
                        // back at the comma.
                        getRequiredPDF(transferId + "," + stockInvoiceId, possibleType);
                        break;

                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The option list is rebuilt before the network check, so showPrintDialog later works on new
     * objects rather than the ones toggled in an earlier dialog. Without a connection only the
     * no-internet dialog appears.
     */
    public void getRequiredPDF(String requiredId, int possibleType) {
        loadPrintOptions();
        if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this)) {
            // On API 11 and above the task runs on the shared thread pool instead of the default
            // serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetRequiredPDF(requiredId, possibleType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                new GetRequiredPDF(requiredId, possibleType).execute(new Void[0]);
            }
        } else
            showNoInternetDialog();
    }


    /**
     * Clearing first keeps the list at exactly these two entries however often printing is
     * repeated.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO dos1 = new DistrictsDO();
        dos1.Id = 1;
        dos1.Code = "1";
        dos1.Name = "Send Email";
        arrPrintOpts.add(dos1);

        DistrictsDO dos2 = new DistrictsDO();
        dos2.Id = 2;
        dos2.Code = "2";
        dos2.Name = "Save PDF";
        arrPrintOpts.add(dos2);

    }

    /**
     * saleOrderId is whatever id GetRequiredPDF was given, possibly the comma-joined stock pair,
     * and type is the same possibleType number. Both are passed on to the email calls or to
     * DownloadFile.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String saleOrderId, final int type) {

        final Dialog dialog = new Dialog(ClosedSaleInvoicesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = dialog.findViewById(R.id.tvSubmit);

        // The adapter shows the same list objects that the click handler toggles, so
        // notifyDataSetChanged is enough to redraw the checks.
        final DistrictsAdapter adapter = new DistrictsAdapter(ClosedSaleInvoicesActivity.this, arrPrintsDO);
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
                // Each tap flips one option, so zero, one or both can be selected before Submit.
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
                // Both options selected sets printEmail first, so that the email reply in
                // dataRetreived also downloads the PDF. The email calls below are the same as in
                // the email-only branch.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // Each type maps to its own CommonBL email call, and a loader appears only
                    // when that call reports it started. Type 2 has no email call here.
                    if (type == 1) {
                        if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_SALETERM_DEALER));
                        }
                    } else if (type == 2) {

                    } else if (type == 3) {
                        if (commonBL.sendDeliveryChallanEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));
                        }
                    } else if (type == 4 || type == 5) {
                        if (commonBL.sendInvoiceEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                        }
                    } else if (type == 6) {
                        if (commonBL.sendStockTransferEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }
                    } else {
                        // The last branch covers type 7. For example "12,34" splits into "12" and
                        // "34", which go to sendStockTransferInvoiceEmail as two separate ids. An
                        // id without a comma sends nothing.
                        if (saleOrderId.contains(",")) {
                            String arrOrderids[] = saleOrderId.split(",");
                            if (arrOrderids.length > 0) {
                                if (commonBL.sendStockTransferInvoiceEmail(arrOrderids[0] + "", arrOrderids[1] + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_DEALER));
                            }
                        }
                    }
                    // The dialog closes whether or not an email request started.
                    dialog.dismiss();

                } else if (arrPrintsDO.get(0).isSelect) {
                    if (type == 1) {
                        if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_SALETERM_DEALER));
                        }
                    } else if (type == 2) {

                    } else if (type == 3) {
                        if (commonBL.sendDeliveryChallanEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));
                        }
                    } else if (type == 4 || type == 5) {
                        if (commonBL.sendInvoiceEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                        }
                    } else if (type == 6) {
                        if (commonBL.sendStockTransferEmail(saleOrderId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }
                    } else {
                        if (saleOrderId.contains(",")) {
                            String arrOrderids[] = saleOrderId.split(",");
                            if (arrOrderids.length > 0) {
                                if (commonBL.sendStockTransferInvoiceEmail(arrOrderids[0] + "", arrOrderids[1] + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_INVOICE_DEALER));
                            }
                        }
                    }

                    dialog.dismiss();

                } else if (arrPrintsDO.get(1).isSelect) {
                    // The file name is the last path segment of the link. For example
                    // "files/pdf/INV_1001.pdf" gives "INV_1001.pdf". trim drops surrounding spaces
                    // before it becomes a file name.
                    String[] str = download_file_url.split("/");
                    filename = str[str.length - 1];
                    // DownloadFile gets the type so that its loader text matches the document
                    // kind.
                    if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this))
                        new DownloadFile(type).execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();
                    dialog.dismiss();

                } else {
                    // With nothing selected the dialog stays open, so the user can pick an option
                    // and submit again.
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }


    /**
     * Saves the PDF at download_file_url into the app's Swaraj/PDFs folder and then shows a saved
     * message. It reads the outer filename field again in onPostExecute, so that field must not
     * change while the task runs.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        private int type;

        DownloadFile(int type) {
            this.type = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Types 6 and 7 show no loader here. When they come from the email path, the loader
            // from sending is still up, and onPostExecute hides it.
            if (type == 1) {
                showloader(getString(R.string.MSG_DOWNLOADING_SALETERM_PDF));
            } else if (type == 2) {
                showloader(getString(R.string.MSG_DOWNLOADING_ALLOTMENT_PDF));
            } else if (type == 3) {
                showloader(getString(R.string.MSG_DOWNLOADING_DELIVERY_CHALLAN_PDF));
            } else if (type == 4 || type == 5) {
                showloader(getString(R.string.MSG_DOWNLOADING_INVOICE_PDF));
            }
        }

        protected Void doInBackground(final String... args) {
            String fileUrl = args[0];
            String fileName = args[1];
            // The target is <FileUtils directory>/Swaraj/PDFs/<fileName>. mkdirs creates any
            // missing folders and does nothing if they already exist.
            String directoryPath = FileUtils.getFileDirectoryPath(ClosedSaleInvoicesActivity.this);
            File cacheDir = new File(directoryPath, "Swaraj/PDFs");
            cacheDir.mkdirs();
            final File pdfFile = new File(cacheDir, fileName);
            try {
                // If the file already exists, createNewFile leaves it in place and returns false.
                // An IOException is only logged, and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The download runs on its own thread, and doInBackground returns once that thread has
            // finished.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // downloadFile receives the URL and the File object created above.
                    downloadFile(fileUrl, pdfFile);

                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                // An interrupt while waiting is only logged, and the task returns as if the
                // download had finished.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // hideloader runs before the saved dialog. The dialog text and buttons are the same
            // for both values of printEmail.
            hideloader();
            // The path is rebuilt from the shared filename field using the same folder layout as
            // doInBackground, not from the task's arguments.
            File file1 = new File(FileUtils.getFileDirectoryPath(ClosedSaleInvoicesActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri uri = Uri.fromFile(file1);
            if (uri != null) {
                if (printEmail) {
                    showCustomSuccessDialog(ClosedSaleInvoicesActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                } else {
                    showCustomSuccessDialog(ClosedSaleInvoicesActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                }
            }

        }
    }


    /**
     * Asks the server for the PDF link of one document. response carries the reply from
     * doInBackground to onPostExecute, and requireId and type are passed on to showPrintDialog.
     */
    class GetRequiredPDF extends AsyncTask<Void, Void, Void> {
        JSONObject object;
        String response, requireId;
        int type;

        GetRequiredPDF(String saleOrderId, int possibleType) {
            this.requireId = saleOrderId;
            this.type = possibleType;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Loader text depends on the type. Types 6 and 7 start without a loader.
            if (type == 1) {
                showloader(getString(R.string.LOADER_MSG_SALE_TERM_PDF));
            } else if (type == 2) {
                showloader(getString(R.string.LOADER_MSG_ALLOTMENT_PDF));
            } else if (type == 3) {
                showloader(getString(R.string.LOADER_MSG_DELIVERY_CHALLAN_PDF));
            } else if (type == 4 || type == 5) {
                showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
            }
        }

        protected Void doInBackground(Void... arg0) {
            object = new JSONObject();
            try {
                // The JSON key names the document kind. For example type 3 with id "55" puts
                // DeliveryChallanId "55". Type 7 expects the "transferId,invoiceId" form and puts
                // the two halves under TransferId and InvoiceId.
                if (type == 1) {
                    object.put("SaleOrderId", requireId);
                } else if (type == 2) {
                    object.put("AllotmentId", requireId);
                } else if (type == 3) {
                    object.put("DeliveryChallanId", requireId);
                } else if (type == 4 || type == 5) {
                    object.put("SaleInvoiceId", requireId);
                } else if (type == 6) {
                    object.put("TransferId", requireId);
                } else {
                    // Stock transfer invoice ids arrive as "transferId,invoiceId"
                    if (requireId.contains(",")) {
                        String arrOrderids[] = requireId.split(",");
                        if (arrOrderids.length > 0) {
                            object.put("TransferId", arrOrderids[0]);
                            object.put("InvoiceId", arrOrderids[1]);
                        }
                    }
                }
                // The branch id is read under the literal key "BRANCH_ID", and the dealer, company
                // and user ids under Preferences constants. Each is 0 when missing.
                object.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                object.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                object.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                object.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = object.toString().replace("\"", "");
                // The assignment inside the log call replaces the line above, so the request body
                // is the JSON text with backslashes removed and quotes kept.
                LogUtils.errorLog("Request", response = object.toString().replace("\\", ""));

                // Each type posts to its own service method URL through the HttpRequst singleton.
                // The reply text replaces response.
                if (type == 1)
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ClosedSaleInvoicesActivity.this, ServiceMethods.WS_GET_SALES_ORDERPDF), response);
                else if (type == 2) {
                    object.put("AllotmentId", requireId);
                } else if (type == 3) {
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ClosedSaleInvoicesActivity.this, ServiceMethods.WS_GET_DELIVERY_CHALLAN_PDF), response);
                } else if (type == 4 || type == 5) {
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ClosedSaleInvoicesActivity.this, ServiceMethods.WS_GET_INVOICE_PDF), response);
                } else if (type == 6) {
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ClosedSaleInvoicesActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_PDF), response);
                } else {
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ClosedSaleInvoicesActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_INVOICE_PDF), response);
                }

                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null reply or the literal "0" counts as no response and gives the "Not Getting
                // Response." alert.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jObj = new JSONObject(response);
                    // Type is read as a status prefix. "$200" means Text holds the PDF link, which
                    // is stored before showPrintDialog opens so that Save PDF and the email path
                    // can read it. The dialog needs the option list that getRequiredPDF filled
                    // before starting this task.
                    if (jObj.getString("Type").startsWith("$200")) {
                        download_file_url = jObj.getString("Text");
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, requireId, type);
                    } else if (jObj.getString("Type").startsWith("$100")) {
                        response = jObj.getString("Type");
                        // The message is the text after the first hyphen. For example "$100-No
                        // record" shows "No record". With no hyphen, indexOf gives -1 and the
                        // whole Type string is shown. A Type with any other prefix shows nothing.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), response, getString(R.string.text_Ok), "", "");
                    } else if (jObj.getString("Type").startsWith("$300")) {
                        response = jObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), response, getString(R.string.text_Ok), "", "");
                    }
                } else {
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Not Getting Response.", getString(R.string.text_Ok), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Error Occurred!", getString(R.string.text_Ok), "", "");
            }
        }
    }


    /**
     * Builds a non-cancelable alert from the dialog layout. It closes only through its buttons.
     */
    private void showCustomSuccessDialog(final Context context, String title, String desc, String okBtn, String cancelBtn, String
            mailtitle, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(desc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // A button is shown only when its label is non-empty. DownloadFile passes an empty cancel
        // label, so its dialog has only OK.
        if (!okBtn.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okBtn);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancelBtn.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelBtn);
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
    public void dataRetreived(Response response) {
        // Handles the CommonBL replies, dispatched on response.method. On error, response.data
        // carries a message string. On success it carries the invoice list or a status string,
        // depending on the method.
        switch (response.method) {
            case WS_GET_CLOSED_SALE_INVOICES:
                if (!response.isError) {
                    // The list is replaced, not merged, so a new date range fully replaces the
                    // previous rows.
                    arrClosedInvoices = (ArrayList<LeadsDO>) response.data;
                    hideloader();
                    setAdapter();
                } else {
                    hideloader();
                    // A failed fetch also hides the list and zeroes the count, so rows from an
                    // earlier range are not left on screen.
                    rvInvoices.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    updateCount(0);
                    String msg = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_SALE_ORDEREMAIL:
                if (!response.isError) {
                    String status = (String) response.data;
                    // When both options were chosen, the PDF is downloaded after the email
                    // succeeds. The sending loader stays up for DownloadFile to replace and then
                    // hide. printEmail is reset even when there is no connection, so the next
                    // email-only send shows its message.
                    if (printEmail) {
                        String[] str = download_file_url.split("/");
                        filename = str[str.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this))
                            new DownloadFile(1).execute(download_file_url, filename.trim());
                        else
                            showNoInternetDialog();
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Salesterm sent to Dealer", getString(R.string.text_Ok), "", "");

                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), msg, getString(R.string.text_Ok), "", "");
                }
                break;

            case WS_SEND_DELIVERY_CHALLAN_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        String[] str = download_file_url.split("/");
                        filename = str[str.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this))
                            new DownloadFile(3).execute(download_file_url, filename.trim());
                        else
                            showNoInternetDialog();
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Delivery challan sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), msg, getString(R.string.text_Ok), "", "");
                }
                break;

            case WS_SEND_INVOICE_EMAIL:
                if (!response.isError) {
                    // Unlike the other email cases, the invoice case hides the loader before
                    // branching, so the download path starts DownloadFile with no sending loader
                    // left up.
                    hideloader();
                    if (printEmail) {
                        String[] str = download_file_url.split("/");
                        filename = str[str.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this))
                            new DownloadFile(4).execute(download_file_url, filename.trim());
                        else
                            showNoInternetDialog();
                        printEmail = false;
                    } else {
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Invoice sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), msg, getString(R.string.text_Ok), "", "");
                }
                break;

            case WS_SEND_STOCK_TRANSFER_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        String[] str = download_file_url.split("/");
                        filename = str[str.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this))
                            new DownloadFile(6).execute(download_file_url, filename.trim());
                        else
                            showNoInternetDialog();
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Stock Transfer PDF sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), msg, getString(R.string.text_Ok), "", "");
                }
                break;

            case WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        String[] str = download_file_url.split("/");
                        filename = str[str.length - 1];
                        // For type 7 DownloadFile shows no loader of its own, so the sending
                        // loader stays until the download ends.
                        if (NetworkUtility.isNetworkConnectionAvailable(ClosedSaleInvoicesActivity.this))
                            new DownloadFile(7).execute(download_file_url, filename.trim());
                        else
                            showNoInternetDialog();
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), "Stock Transfer Invoice sent to Dealer", getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(ClosedSaleInvoicesActivity.this, getString(R.string.text_Alert), msg, getString(R.string.text_Ok), "", "");
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the base implementation, so back always closes this
        // screen.
        finish();
    }

    /**
     * Each non-empty result gets a new adapter over the new list. A null or empty result shows the
     * no-data text and a count of 0.
     */
    private void setAdapter() {
        if (arrClosedInvoices != null && arrClosedInvoices.size() > 0) {
            rvInvoices.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            adapter = new ClosedSaleInvoicesAdapter(ClosedSaleInvoicesActivity.this, arrClosedInvoices);
            rvInvoices.setAdapter(adapter);
            // If search text is left from before, clearing it fires the text watcher, which
            // filters the new adapter with an empty string. Otherwise the header count is set to
            // the full list size.
            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim()))
                clearText();
            else
                updateCount(arrClosedInvoices.size());
        } else {
            rvInvoices.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            updateCount(0);
        }
    }

    /**
     * Clearing the box triggers the search watcher, so the current adapter is refiltered with an
     * empty query.
     */
    private void clearText() {
        edtSearch.getText().clear();
        edtSearch.setText("");
    }


    /**
     * Writes the count into the COUNT_INVOICES format string. The null check skips the update when
     * the header view has not been bound.
     */
    public void updateCount(int count) {
        if (txtStatusHeader != null)
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES, count));
    }

}
