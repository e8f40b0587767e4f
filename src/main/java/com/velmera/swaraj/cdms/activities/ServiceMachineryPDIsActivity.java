/*
 * Shows a farm-machinery PDI list for a date range and a status, and lets the user get one PDI's
 * PDF by email, by saving it, or both. initialize sets up the views, a default range of the last
 * 30 days and the Pending status, then asks CommonBL for the list. Results come back through
 * dataRetreived, which fills the list through ServicePDIsAdapter and sets the count label. The
 * date pickers and the status popup change the shared calendars and isDone, then reload with the
 * same loadData call. Printing starts in pdiPrint: GetPDIPDF stores the PDF address in
 * download_file_url and opens showPrintDialog, which emails the PDF through CommonBL, downloads it
 * with DownloadFile, or does both in turn using the printEmail flag.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.ServicePDIsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.listners.PDIPrintListner;
import com.velmera.swaraj.cdms.listners.PdiListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Listens to its own CommonBL requests as DataListener, and to the list adapter as PdiListner and
 * PDIPrintListner, so the adapter reports filtered rows through UpdateModelArray and print taps
 * through pdiPrint.
 */
public class ServiceMachineryPDIsActivity extends BaseActivity implements View.OnClickListener, DataListener,
        PdiListner, PDIPrintListner {
    private LinearLayout llFromDate, llToDate, llPDI;
    private TextView tvFromDate, tvToDate, tvNodata, tvPendingCompleted;
    private EditText etSearch;
    /**
     * Latest list from the server; each adapter is built on this list, and UpdateModelArray
     * replaces its contents in place.
     */
    private ArrayList<TractorDo> arrTractorPDIs;
    private ListView lvVehiclesList;
    private ImageView ivCross, ivFilter;
    private PopupWindow popupWindowFilter;
    private ServicePDIsAdapter servicePDIsAdapter;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Date parts copied from the calendars just before a picker opens, so a refused pick can put
     * the calendar back to them.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private Calendar fromCalendar, toCalender;
    ArrayList<TractorDo> arrTempTractorPDIs = new ArrayList<>();
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * Screen density, set in initialize and used to turn dp into pixels for the popup width.
     */
    private float pixel = 0;
    /**
     * Status filter sent with every list request: "N" is pending, "1" is PDI Ok and "0" is PDI Not
     * Ok. It also picks the wording of the count label in setCountText.
     */
    private String isDone = "N";
    /**
     * download_file_url holds the PDF address from the last successful GetPDIPDF reply; filename
     * is the last path segment of that address and names the saved file.
     */
    private String filename = "", download_file_url = "";
    /**
     * Set by the print dialog when both email and save are chosen, so a successful email response
     * goes on to download the PDF.
     */
    private boolean printEmail = false;

    /**
     * Print choices for showPrintDialog. Their isSelect flags live on these objects, so they carry
     * over from one dialog to the next, because loadPrintOptions runs only from initialize.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_PDIs));
        llFloatingMenu.setVisibility(View.GONE);

        pixel = getResources().getDisplayMetrics().density;
        setDrawerEnabled(false);

        // The screen layout is inflated on its own and is attached to llBaseMiddle only at the end
        // of initialize.
        llPDI = (LinearLayout) inflater.inflate(R.layout.activity_servicepdis, null);

        llFromDate = (LinearLayout) llPDI.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llPDI.findViewById(R.id.llToDate);

        tvFromDate = (TextView) llPDI.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llPDI.findViewById(R.id.tvToDate);
        tvNodata = (TextView) llPDI.findViewById(R.id.tvNodata);


        lvVehiclesList = (ListView) llPDI.findViewById(R.id.lvVehiclesList);

        etSearch = (EditText) llPDI.findViewById(R.id.etSearch);

        ivCross = (ImageView) llPDI.findViewById(R.id.ivCross);
        ivFilter = (ImageView) llPDI.findViewById(R.id.ivFilter);
        tvPendingCompleted = (TextView) llPDI.findViewById(R.id.tvPendingCompleted);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // Default range: the from-calendar starts 30 days before now, matching the label from
        // CalendarUtils.getBeforeThrityDates below, and the to-calendar starts now.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The date labels are written while the locale is English; the language saved under
        // LANG_SEL_ID is applied again right after.
        changeLocale("en");

        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());


        changeLocale(loadData(StringUtils.getInt(preferences
                .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        // The first request uses the default labels and isDone "N"; loadData checks the network
        // again itself.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
        } else {
            showNoInternetDialog();
        }

        // Clearing the box fires the text watcher, which filters with an empty string.
        ivCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each keystroke goes to the adapter's filter. Until a non-empty list has arrived
                // there is no adapter, and the typed text is ignored.
                if (servicePDIsAdapter != null) {
                    servicePDIsAdapter.getFilter().filter(arg0.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // The no-argument loadData only builds the status choices for the filter popup; it fetches
        // nothing.
        loadData();
        loadPrintOptions();

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        llBaseMiddle.addView(llPDI, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The label shows 0 with the pending wording until a list response sets the real count.
        setCountText(0);
    }

    /**
     * Asks CommonBL for the PDI list of the given range and status, with dealer, company and user
     * ids from preferences (0 when absent). The loader shows only when CommonBL accepts the
     * request, and the result arrives in dataRetreived.
     */
    private void loadData(String fromDate, String toDate, String isdone) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getServiceFMPDIList(fromDate, toDate, isdone, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getResources().getString(R.string.MSG_FETCH_PDI_LIST));
            }
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Handles the two server calls this screen makes: the PDI list and the PDI receipt email.
        switch (response.method) {
            case WS_GET_FM_PDI_LIST:
                if (!response.isError) {
                    // A new adapter is built for each non-empty result with the current isDone, so
                    // the rows match the status that was asked for. An empty list, null data or an
                    // error each end with the no-data text and a count of 0.
                    arrTractorPDIs = (ArrayList<TractorDo>) response.data;
                    if (arrTractorPDIs != null && arrTractorPDIs.size() > 0) {
                        setCountText(arrTractorPDIs.size());
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        servicePDIsAdapter = new ServicePDIsAdapter(this, arrTractorPDIs, this, isDone, this, true);
                        lvVehiclesList.setAdapter(servicePDIsAdapter);
                    } else {
                        setCountText(0);
                        lvVehiclesList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    hideloader();
                } else {
                    setCountText(0);
                    hideloader();
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);

                }

                break;
            case WS_SEND_FM_PDI_RECEIPT_EMAIL:
                // On a successful email, printEmail decides whether the save step follows. The
                // loader is not hidden before the download because DownloadFile shows its own and
                // hides it when done.
                if (!response.isError) {
                    if (printEmail) {
                        // The saved file takes the last segment of the address; for example,
                        // a/b/pdi.pdf gives pdi.pdf.
                        String[] names = download_file_url.split("/");
                        filename = names[names.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "PDI pdf sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    // On failure, response.data is read as the server's message text and shown as
                    // it is.
                    hideloader();
                    String errormessage = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), errormessage, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:

                try {
                    // The current from-date is copied before the picker opens, so a refused pick
                    // can restore it.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(ServiceMachineryPDIsActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            fromCalendar.set(Calendar.YEAR, selectedYear);
                            fromCalendar.set(Calendar.MONTH, selectedMonth);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The calendar has already taken the picked date at this point. Only a
                            // valid range updates the label and reloads the list; a refused date is
                            // put back.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
                                loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
                            } else {
                                // Puts the from-calendar back to the copy. The label was never
                                // changed, so it still shows the old from-date.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(ServiceMachineryPDIsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }


                        }
                    }, fromYear, fromMonth, fromDay);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                    // Whether or not a date was picked, dismissing the picker applies the language
                    // saved under LANG_SEL_ID again.
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences
                                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case R.id.llToDate:

                try {
                    // Copy of the current to-date, used to restore both the calendar and the label
                    // when a pick is refused.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatePicker = new DatePickerDialog(ServiceMachineryPDIsActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            toCalender.set(Calendar.YEAR, selectedYear);
                            toCalender.set(Calendar.MONTH, selectedMonth);
                            toCalender.set(Calendar.DAY_OF_MONTH, selectedDay);

                            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getBelowExpDate()) {
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
                            } else {
                                // A rejected to-date puts the calendar and the label back to the
                                // previous to-date.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                showCustomDialog(ServiceMachineryPDIsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }


                        }
                    }, toYear, toMonth, toDay);


                    // The to-date can go no later than now plus 3,600,000 ms, that is one hour, so
                    // days after today can't be chosen.
                    Date now = Calendar.getInstance().getTime();
                    mDatePicker.getDatePicker().setMaxDate(now.getTime() + 3600000);

                    mDatePicker.setTitle("");
                    mDatePicker.show();
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences
                                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // A new popup is built on each tap over the same arrSearchList, so the tick shows the
            // status chosen last.
            case R.id.ivFilter:
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            // Same navigation as onBackPressed.
            case R.id.llBack:
                Intent iBack = new Intent(ServiceMachineryPDIsActivity.this, OptionsServiceManagerActivity.class);
                iBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(iBack);
                break;


        }

    }

    /**
     * Returns true when the to-date falls on or after the from-date. Both calendars also carry a
     * time of day, so the same-day test comes first. If both are on one day, with the from at
     * 15:00 and the to at 09:00, the second test alone would refuse them, but the first accepts
     * them. A to-date a day earlier than the from-date returns false.
     */
    public boolean getBelowExpDate() {

        Date stDate = fromCalendar.getTime();
        Date expDate = toCalender.getTime();

        if ((stDate.getDate() == expDate.getDate()) && (stDate.getMonth() == expDate.getMonth()) && (stDate.getYear() == expDate.getYear())) {
            return true;
        } else if (!expDate.before(stDate)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to OptionsServiceManagerActivity and clears the task, rather than returning to
        // whatever came before.
        Intent iBack = new Intent(ServiceMachineryPDIsActivity.this, OptionsServiceManagerActivity.class);
        iBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(iBack);
    }

    /**
     * Called by the adapter with a new set of rows. The list changes in place, and the count label
     * follows its new size.
     */
    @Override
    public void UpdateModelArray(ArrayList<TractorDo> arrTractPDI) {
        arrTractorPDIs.clear();
        arrTractorPDIs.addAll(arrTractPDI);
        setCountText(arrTractorPDIs.size());
    }

    /**
     * Builds the status filter popup: a ListView over arrSearchList using CustomSpinnerAdapter,
     * 140 dp wide (280 px at density 2.0) and as tall as its rows.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(ServiceMachineryPDIsActivity.this);
        ListView listViewSort = new ListView(ServiceMachineryPDIsActivity.this);
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewSort.setDividerHeight(0);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ServiceMachineryPDIsActivity.this,
                arrSearchList, "loya");
        listViewSort.setAdapter(adapter);

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        popupWindow.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    /**
     * Builds the three status choices. Their order matters, because CustomSpinnerAdapter maps
     * positions 0, 1 and 2 to isDone "N", "1" and "0". Pending starts ticked to match the initial
     * isDone.
     */
    private void loadData() {
        arrSearchList = new ArrayList<ItemDO>();

        ItemDO tDO = new ItemDO();
        tDO.ItemID = 1;
        tDO.ItemName = "Pending";
        tDO.isSelect = true;
        arrSearchList.add(tDO);

        ItemDO tDO1 = new ItemDO();
        tDO1.ItemID = 2;
        tDO1.ItemName = "PDI Ok";
        tDO1.isSelect = false;
        arrSearchList.add(tDO1);

        ItemDO tDO2 = new ItemDO();
        tDO2.ItemID = 3;
        tDO2.ItemName = "PDI Not Ok";
        tDO2.isSelect = false;
        arrSearchList.add(tDO2);

    }

    /*************Print Options************/
    private void loadPrintOptions() {
        // The list is cleared first so a repeated call does not add the options twice.
        // showPrintDialog reads index 0 as Send Email and index 1 as Save PDF, so this order must
        // stay.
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


    /*************************************************************************************************************/
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The arguments are the address and the file name, in that order.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(ServiceMachineryPDIsActivity.this);
            // The PDF goes to Swaraj/PDFs under the directory FileUtils returns. The folder and an
            // empty target file are created before the download writes into it.
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The download runs on a separate thread that this worker joins, so onPostExecute runs
            // only after downloadFile returns.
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
            hideloader();
            // Builds the same path from filename again. The message shown depends on whether the
            // email went out first.
            Uri m_pdfFile = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ServiceMachineryPDIsActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (m_pdfFile != null) {
                if (printEmail) {
                    showCustomDialog(ServiceMachineryPDIsActivity.this, getResources().getString(R.string.text_Alert), "PDI pdf sent to Dealer and saved in Download/Swaraj/PDFs folder",
                            getResources().getString(R.string.text_Ok), "", "");
                } else {
                    showCustomDialog(ServiceMachineryPDIsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "");
                }
            }
        }
    }

    /*****
     * Get PDF
     *********/
    public class GetPDIPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the request JSON, then the raw server reply that onPostExecute parses.
         */
        String response;
        String receiptNum;

        protected GetPDIPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting PDI ok Pdf...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Request body: the PDI id from the row, plus branch, dealer, company and user ids
            // from preferences, each 0 when absent; BRANCH_ID is read by a literal key.
            JSONObject postDataParams = new JSONObject();
            try {
                postDataParams.put("PDIId", receiptNum);
                postDataParams.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                postDataParams.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                postDataParams.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                postDataParams.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = postDataParams.toString().replace("\"", "");
                response = postDataParams.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);
                // Posts the JSON to the WS_GET_FM_PDI_PDF address. Any exception is only printed,
                // and onPostExecute then works with whatever response holds.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceMachineryPDIsActivity.this, ServiceMethods.WS_GET_FM_PDI_PDF), response);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // The reply's Type begins with a status. $200 puts the PDF address from Text into
                // download_file_url and opens the print dialog. $100 and $300 show the text after
                // the first dash, so "$100-Not found" shows "Not found"; with no dash, the whole
                // Type is shown. Any other Type shows nothing.
                if (response != null && !response.equals("0")) {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("Type").startsWith("$200")) {

                        download_file_url = jobj.getString("Text");
                        // The print dialog needs the options, which loadPrintOptions adds in
                        // initialize.
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    } else if (jobj.getString("Type").startsWith("$100")) {
                        response = jobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ServiceMachineryPDIsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jobj.getString("Type").startsWith("$300")) {
                        response = jobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ServiceMachineryPDIsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    // A null reply or "0" counts as no reply. A reply that is not JSON, or that
                    // lacks Type or Text, ends in the Error Occurred! dialog.
                    showCustomDialog(ServiceMachineryPDIsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(ServiceMachineryPDIsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /* PDI Print */
    @Override
    public void pdiPrint(String PDIReceiptNumber) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // From Honeycomb on, the task runs on the thread pool executor, so it is not queued
            // behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ServiceMachineryPDIsActivity.GetPDIPDF(PDIReceiptNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                new ServiceMachineryPDIsActivity.GetPDIPDF(PDIReceiptNumber).execute();
        } else
            showNoInternetDialog();
    }

    /**
     * Single-choice list for the status popup. Tapping a row ticks only that row, sets isDone from
     * its position and reloads the list with the current dates.
     */
    class CustomSpinnerAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ItemDO> brands_list;
        private LayoutInflater inflater;
        private String flag;

        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> brands_list, String flag) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.brands_list = brands_list;
            this.flag = flag;
        }

        @Override
        public int getCount() {

            return brands_list.size();
        }

        @Override
        public Object getItem(int position) {

            return brands_list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }

        private ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // View holder reuse: a row is inflated once and its views are found once, then read
            // back from the tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder.brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);

                // Each bind resets the icon to unchecked first, because a reused row may still
                // show another item's tick.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));

                if (brands_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }


                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        for (int i = 0; i < brands_list.size(); i++) {
                            if (i == position) {
                                brands_list.get(i).isSelect = true;
                            } else {

                                brands_list.get(i).isSelect = false;
                            }
                        }

                        // This mapping must match the order built in loadData(). isDone changes
                        // before the request is made, so setCountText later uses the new wording.
                        if (position == 0) {
                            isDone = "N";

                        } else if (position == 1) {
                            isDone = "1";
                        } else if (position == 2) {
                            isDone = "0";
                        }
                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIsActivity.this)) {
                            loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
                        } else {
                            showNoInternetDialog();
                        }

                        // The ticks are redrawn and the popup closed whether or not the request
                        // could be sent.
                        notifyDataSetChanged();

                        if (popupWindowFilter != null) {
                            if (popupWindowFilter.isShowing()) {
                                popupWindowFilter.dismiss();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Writes the count with the wording for the current isDone; any value other than "N", "1" or
     * "0" leaves the label unchanged.
     */
    private void setCountText(int i) {

        switch (isDone) {
            case "N":
                tvPendingCompleted.setText(getResources().getString(R.string.text_pendingpdis, i));
                break;
            case "1":
                tvPendingCompleted.setText(getResources().getString(R.string.text_ok_pdis, i));
                break;
            case "0":
                tvPendingCompleted.setText(getResources().getString(R.string.text_not_ok_pdis, i));
                break;
        }
    }



    /**
     * Shows the print options for one PDI. Back and outside touches don't cancel the dialog, so it
     * closes only through llClose or a valid submit.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog
                .findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog
                .findViewById(R.id.lvItemsSearch);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final  DistrictsAdapter adapter = new DistrictsAdapter(this,
                arrPrintsDO);

        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(
                R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Closing while pending PDIs are shown restarts this screen with CLEAR_TOP.
                if (isDone.equalsIgnoreCase("N")) {
                    Intent i = new Intent(ServiceMachineryPDIsActivity.this, ServiceMachineryPDIsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });


        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each tap flips that option, so email and save can be chosen together.
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }



                adapter.notifyDataSetChanged();
            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both chosen: the email goes first with printEmail true, and dataRetreived starts
                // the download once the email succeeds.
                if(arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect){
                    printEmail = true;
                    if (commonBL.SendFMPdiEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending PDI pdf To Dealer...");
                    }
                    dialog.dismiss();
                }

              else  if (arrPrintsDO.get(0).isSelect) {
                    // Email only: with printEmail false, a successful response ends with a
                    // confirmation message.
                    printEmail = false;
                    if (commonBL.SendFMPdiEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending PDI pdf To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    printEmail = false;
                    String[] names = download_file_url.split("/");
                    filename = names[names.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIsActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();

                } else {
                    // Nothing chosen: a message is shown and the dialog stays open.
                    showCustomDialog(ServiceMachineryPDIsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option",
                            getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });


        dialog.show();

    }


}
